// Stand-in for androidx.fragment's FragmentManager (not served on Maven Central) under the name and
// fields DispatchAdapter's fragment-result role reads: the launches still waiting for a result (E,
// newest last) and the store of the active fragments (c).
package androidx.fragment.app;

import com.google.firebase.messaging.y_2;

import java.util.ArrayDeque;

public class P {
    public final ArrayDeque<L_2> E = new ArrayDeque<>();
    public final y_2 c = new y_2();
}
