/*
 * Declares the single String preferences key, named "session_id", for the sessions store.
 */
package firebase.sessions;

public abstract class SessionsKeys {
    public static final androidx.datastore.preferences.core.Preferences.Key<String> SESSION_ID = androidx.datastore.preferences.core.PreferencesKeys.stringKey("session_id");
}
