// Stand-in for androidx.fragment.app.Fragment (not served on Maven Central), built on the framework's
// android.app.Fragment, which does the work: attach, view creation into the container, lifecycle,
// getString, getView, onActivityResult. It adds the require* accessors the app calls.
package androidx.fragment.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    /** The host activity; throws while the fragment is not attached to a FragmentActivity. */
    public final FragmentActivity requireActivity() {
        android.app.Activity activity = getActivity();
        // A framework host that is not a FragmentActivity also throws here, while androidx checks
        // only for null.
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return (FragmentActivity) activity;
    }

    /** The host context; throws while the fragment is not attached. */
    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
