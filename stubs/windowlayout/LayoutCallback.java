// Stand-in for androidx.window's layout-change callback (not served on Maven Central); TaggedDispatcher
// implements it over a LayoutBackend.
package windowlayout;

import android.app.Activity;

import layout.LayoutInfo;

public interface LayoutCallback {
    void onLayoutChanged(Activity activity, LayoutInfo info);
}
