// Stand-in for androidx.interpolator.view.animation.FastOutSlowInInterpolator (not served on Maven
// Central): the Material standard curve, a cubic Bezier through (0.4, 0) and (0.2, 1), drawn by the
// framework's PathInterpolator.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        // androidx samples this curve from a lookup table.
        super(0.4f, 0f, 0.2f, 1f);
    }
}
