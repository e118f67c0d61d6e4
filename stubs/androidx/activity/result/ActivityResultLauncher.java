// Stand-in for androidx.activity.result.ActivityResultLauncher (not served on Maven Central): made by
// FragmentActivity.registerForActivityResult.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    /** Starts the activity for the input; its result goes to the registered callback. */
    public abstract void launch(I input);

    /** Results that arrive afterwards are no longer handed to the callback. */
    public abstract void unregister();
}
