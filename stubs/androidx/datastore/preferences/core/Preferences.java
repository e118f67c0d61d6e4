// Stand-in: DataStore's Preferences, for its key type only.
package androidx.datastore.preferences.core;

public abstract class Preferences {
    /**
     * These keys compare by identity, so two keys with the same name are different map keys;
     * DataStore's keys are equal by name.
     */
    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }
}
