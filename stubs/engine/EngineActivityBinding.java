// Stand-in: Flutter's activity binding as the density plug-in holds it: the host activity.
package engine;

import android.app.Activity;

import bindings.ActivityBinding;

public class EngineActivityBinding implements ActivityBinding {
    public final Activity activity;

    public EngineActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
