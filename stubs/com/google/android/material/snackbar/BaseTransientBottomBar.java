// Stand-in for Material's BaseTransientBottomBar (not served on Maven Central): a bar shown at the
// bottom of a parent view through the SnackbarManager queue. Its view holds the content; shown, it is
// added to the parent, and dismissed, it is removed and the callbacks are told why.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;

    /** Told when a bar goes, and why. */
    public abstract static class BaseCallback<B> {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * Only dismissal is reported here; Material's BaseCallback also has onShown and more
         * dismiss events, such as manual and consecutive.
         */
        public abstract void onDismissed(B transientBottomBar, int event);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Context context;
    public final ViewGroup targetParent;
    /** The bar's own layout; its first child is the content. */
    public final FrameLayout view;
    public final AccessibilityManager accessibilityManager;
    /** Milliseconds, or LENGTH_INDEFINITE. */
    public int duration;
    public List<BaseCallback<B>> callbacks;
    /** The window insets around the bar, kept clear by its margins. */
    public int extraBottomMarginWindowInset;
    public int extraLeftMarginWindowInset;
    public int extraRightMarginWindowInset;

    public final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            MAIN.post(() -> showView());
        }

        @Override
        public void dismiss(int event) {
            MAIN.post(() -> hideView(event));
        }
    };

    protected BaseTransientBottomBar(Context context, ViewGroup parent, View content) {
        this.context = context;
        this.targetParent = parent;
        this.view = new FrameLayout(context);
        this.view.addView(content);
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** Asks the manager to let the bar go, e.g. after its action or a swipe. */
    public void dispatchDismiss(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    /** Applies the insets as the bar's margins. */
    public void updateMargins() {
        // Sets the margins to the insets alone, whereas Material adds the insets to the bar's
        // original margins.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = extraBottomMarginWindowInset;
            params.leftMargin = extraLeftMarginWindowInset;
            params.rightMargin = extraRightMarginWindowInset;
            view.requestLayout();
        }
    }

    private void showView() {
        // The bar is added and shown at once, with no slide or fade animation and no swipe
        // behaviour, unlike Material.
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            targetParent.addView(view, params);
            updateMargins();
        }
        view.setVisibility(View.VISIBLE);
        SnackbarManager.getInstance().onShown(managerCallback);
    }

    @SuppressWarnings("unchecked")
    private void hideView(int event) {
        SnackbarManager.getInstance().onDismissed(managerCallback);
        if (callbacks != null) {
            // Callbacks are told in the order they were added, while Material calls them from last
            // to first.
            for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
                callback.onDismissed((B) this, event);
            }
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
