// Stand-in for androidx.core's WindowInsetsCompat (not served on Maven Central): the system window
// insets of the framework's WindowInsets.
package viewcompat;

import android.view.WindowInsets;

public final class WindowInsetsData {
    public final InsetsImpl impl;

    public WindowInsetsData(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    public int topInset() {
        return impl.insets.getSystemWindowInsetTop();
    }

    public int bottomInset() {
        return impl.insets.getSystemWindowInsetBottom();
    }

    public int leftInset() {
        return impl.insets.getSystemWindowInsetLeft();
    }

    public int rightInset() {
        return impl.insets.getSystemWindowInsetRight();
    }
}
