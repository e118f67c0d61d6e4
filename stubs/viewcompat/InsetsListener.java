// Stand-in for androidx.core's OnApplyWindowInsetsListener (not served on Maven Central); TaggedDispatcher
// implements it for a Material bottom bar (kind 2) and for a CoordinatorLayout.
package viewcompat;

import android.view.View;

public interface InsetsListener {
    WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsets);
}
