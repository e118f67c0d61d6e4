// Stand-in for androidx.fragment's FragmentStore (not served on Maven Central): the active fragments
// by key, which DispatchAdapter's fragment-result role looks up.
package androidx.fragment.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentStore {
    public final Map<String, Fragment> active = new HashMap<>();

    /** The active fragment with this key, or null. */
    public Fragment findActiveFragment(String who) {
        return active.get(who);
    }
}
