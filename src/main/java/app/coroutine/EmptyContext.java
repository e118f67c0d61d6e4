/*
 * Singleton context with no elements: plus returns its argument, fold returns the accumulator
 * untouched, get finds nothing and minusKey returns itself.
 */
package app.coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyContext implements CoroutineContext, Serializable {
    /**
     * ContextCombiner and AbstractContextElement.plus compare against INSTANCE by reference to
     * detect an empty context.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override // app.coroutine.CoroutineContext
    public final Object fold(Object acc, Function2 operation) {
        return acc;
    }

    @Override // app.coroutine.CoroutineContext
    public final ContextElement get(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    public final int hashCode() {
        // A constant fits the inherited identity equals, since only one instance is used.
        return 0;
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext minusKey(ContextKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }
}
