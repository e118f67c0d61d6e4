// Stand-in under the decompiler's name y_2 for two library pieces DispatchAdapter uses (not served on
// Maven Central): androidx.fragment's FragmentStore (the active fragments by key; u =
// findActiveFragment) in the fragment-result role, and the top factory of the kind 6 DI graph
// (see di.GraphFactory), built from the module and three providers.
package com.google.firebase.messaging;

import androidx.fragment.app.v_2;

import di.GraphFactory;

import java.util.HashMap;
import java.util.Map;

public class y_2 extends GraphFactory {
    public final Map<String, v_2> active = new HashMap<>();

    public y_2() {
        super(-1);
    }

    public y_2(Object module, Object a, Object b, Object c) {
        super(-1, module, a, b, c);
    }

    /** The active fragment with this key, or null. */
    public v_2 u(String who) {
        return active.get(who);
    }
}
