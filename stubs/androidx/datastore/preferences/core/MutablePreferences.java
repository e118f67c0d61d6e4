// Stand-in for DataStore's MutablePreferences (the empty set a corrupt store is replaced with).
package androidx.datastore.preferences.core;

import java.util.HashMap;
import java.util.Map;

/**
 * DataStore's MutablePreferences extends Preferences; this one does not.
 */
public final class MutablePreferences {
    public final Map<Preferences.Key<?>, Object> values = new HashMap<>();
    public final boolean frozen;

    public MutablePreferences(boolean frozen) {
        this.frozen = frozen;
    }
}
