// Stand-in: DataStore's key factory (not served on Maven Central; stringKey = stringPreferencesKey).
package androidx.datastore.preferences.core;

import g0.e_2;

public final class PreferencesKeys {
    private PreferencesKeys() {
    }

    public static e_2 stringKey(String name) {
        return new e_2(name);
    }
}
