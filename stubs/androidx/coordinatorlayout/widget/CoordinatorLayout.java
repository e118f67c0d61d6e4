// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (not served on Maven Central): a
// FrameLayout (which places the children) whose children carry CoordinatorLayout.LayoutParams, with
// the insets state its insets listener (TaggedDispatcher) keeps.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import viewcompat.WindowInsetsData;

/**
 * Lays children out as a FrameLayout does, by gravity and margins, and never consults a Behavior.
 * Androidx's CoordinatorLayout instead extends ViewGroup and lets behaviours and anchors place
 * children.
 */
public class CoordinatorLayout extends FrameLayout {
    /** The insets last applied; the status bar background is drawn when they have a top. */
    public WindowInsetsData mLastInsets;
    public boolean mDrawStatusBarBackground;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A child's behaviour; none is set in this app. */
    public abstract static class Behavior<V extends View> {
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public Behavior<?> mBehavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return new LayoutParams(source);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }
}
