// Stand-in: DataStore's key factory (not served on Maven Central; stringKey = stringPreferencesKey).
package androidx.datastore.preferences.core;

public final class PreferencesKeys {
    private PreferencesKeys() {
    }

    public static Preferences.Key<String> stringKey(String name) {
        return new Preferences.Key<>(name);
    }
}
