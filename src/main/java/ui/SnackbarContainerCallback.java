/*
 * A snackbar callback that sets the given container to GONE on every dismissal, whatever the event
 * code. Once the snackbar leaves, the empty container no longer takes up space.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Hides the card screen's snackbar container once its snackbar is dismissed.
 */
public final class SnackbarContainerCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final FrameLayout container;

    public SnackbarContainerCallback(FrameLayout container) {
        this.container = container;
    }

    @Override
    public void onDismissed(Snackbar bar, int event) {
        container.setVisibility(View.GONE);
    }
}
