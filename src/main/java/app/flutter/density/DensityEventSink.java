/*
 * Bridges a Flutter event channel to the screen density of the bound activity. When invoked with
 * an EventSink, it reads the density from the activity held by the engine binding and writes it
 * into the resolver's delegate. It forwards the value to the sink only while the resolver has no
 * listener. Returning Unit lets it serve as a Kotlin one-argument function.
 */
package app.flutter.density;

import android.app.Activity;

import bindings.ActivityBinding;

import engine.EngineActivityBinding;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Lambda;

import reflect.PropertyRef;

import kotlin.Unit;

public final class DensityEventSink extends Lambda implements Function1 {
    public final DensityResolver resolver;
    public final ActivityBinding binding;

    public DensityEventSink(DensityResolver densityResolver, EngineActivityBinding activityBinding) {
        // Arity 1 matches the single EventSink argument that invoke takes.
        super(1);
        this.resolver = densityResolver;
        this.binding = activityBinding;
    }

    // Stores the activity's current density and sends it to the sink when no listener is set.
    @Override
    public final Object invoke(Object obj) {
        EventChannel.EventSink eventSink = (EventChannel.EventSink) obj;
        // The cast always succeeds, because the constructor only accepts an EngineActivityBinding
        // even though the field is typed as the ActivityBinding interface.
        Activity activity = ((EngineActivityBinding) this.binding).activity;
        DensityResolver densityResolver = this.resolver;
        float density = densityResolver.resolveDensity(activity);
        PropertyRef[] propertyRefs = DensityResolver.delegatedProperties;
        DensityDelegate delegate = densityResolver.densityDelegate;
        // The delegate is updated before the listener check, so the stored density is refreshed
        // even when nothing is sent.
        delegate.value = Float.valueOf(density);
        if (densityResolver.listener == null) {
            // The value sent is read back through the delegate with the first delegated property
            // reference rather than taken from the local density, and it is unboxed through
            // Number.
            eventSink.success(((Number) delegate.getValue(densityResolver, propertyRefs[0])).floatValue());
        }
        return Unit.INSTANCE;
    }
}
