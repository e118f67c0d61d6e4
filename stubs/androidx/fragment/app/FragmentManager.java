// Stand-in for androidx.fragment.app.FragmentManager (not served on Maven Central): the activity's
// framework FragmentManager under the androidx type, with the members the app calls, and the fields
// DispatchAdapter's fragment-result role reads: the launches still waiting for a result (newest last)
// and the store of the active fragments.
package androidx.fragment.app;

import java.util.ArrayDeque;

public class FragmentManager {
    final android.app.FragmentManager manager;
    /**
     * Nothing here fills this queue or the store; androidx's manager fills them as fragments
     * launch for results and become active.
     */
    public final ArrayDeque<LaunchedFragmentInfo> mLaunchedFragments = new ArrayDeque<>();
    public final FragmentStore mFragmentStore = new FragmentStore();

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    /** Which fragment (its key) started an activity for a result, with which request code. */
    public static final class LaunchedFragmentInfo {
        public String mWho;
        public int mRequestCode;
    }
}
