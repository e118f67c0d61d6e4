// Stand-in: the density plug-in's resolver, absent from the app: the activity's display density, kept in a
// property delegate, and the listener that takes over emitting it.
package app.flutter.density;

import android.app.Activity;

import reflect.PropertyRef;

public class DensityResolver {
    public static final PropertyRef[] delegatedProperties = {new PropertyRef() {
    }};

    public final DensityDelegate densityDelegate = new DensityDelegate();
    public Object listener;

    public float resolveDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
