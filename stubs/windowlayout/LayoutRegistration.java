// Stand-in for androidx.window's layout-change registration (not served on Maven Central): who wants
// an activity's layout info, on which executor, and the last info handed on.
package windowlayout;

import android.app.Activity;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import layout.LayoutInfo;

public final class LayoutRegistration {
    public final Activity activity;
    public final Executor executor;
    public final Consumer<LayoutInfo> callback;
    public LayoutInfo lastInfo;

    public LayoutRegistration(Activity activity, Executor executor, Consumer<LayoutInfo> callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }
}
