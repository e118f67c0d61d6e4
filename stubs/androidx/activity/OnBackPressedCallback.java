// Stand-in for androidx.activity.OnBackPressedCallback (not served on Maven Central): a back-press
// handler that the dispatcher asks while it is enabled.
package androidx.activity;

public abstract class OnBackPressedCallback {
    private boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** A disabled callback lets the back press go on to older callbacks or the activity. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
