// Stand-in for androidx.core's WindowInsetsCompat.Impl (not served on Maven Central): the framework
// WindowInsets a WindowInsetsData wraps.
package viewcompat;

import android.view.WindowInsets;

public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}
