// Stand-in for androidx.fragment.app.FragmentTransaction (not served on Maven Central): a framework
// FragmentTransaction under the androidx type. A fragment put in a container gets its view created
// and added to that container when the transaction runs (the framework does this).
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment without a container (a dialog fragment). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** Puts the fragment in the container, in place of the fragments already there. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** Schedules the transaction, also after the host's state was saved. */
    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
