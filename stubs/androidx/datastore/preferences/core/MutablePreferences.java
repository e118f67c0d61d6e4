// Stand-in for DataStore's MutablePreferences (the empty set a corrupt store is replaced with).
package androidx.datastore.preferences.core;

import g0.e_2;

import java.util.HashMap;
import java.util.Map;

public final class MutablePreferences {
    public final Map<e_2, Object> values = new HashMap<>();
    public final boolean frozen;

    public MutablePreferences(boolean frozen) {
        this.frozen = frozen;
    }
}
