/*
 * Keeps one boolean per user in the shared SDK preferences file. The key is rebuilt from
 * namespace() on every save and refresh, so a new hashed user name reads and writes a different
 * key. The constructor loads the stored value, and onMailMagazineResult updates memory and disk
 * together.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file. Per-user keys start with namespace(), the hashed user name the
 * session stores. An instance holds the mail-magazine state: pending while the user has agreed to
 * the mail magazine (".rpc.register_permission") and the subscription has not gone through yet.
 */
public final class RpcPrefs {
    public final Context context;
    /** 2 is the mail-magazine state, the one kind the SDK makes. */
    public final int kind;
    public boolean pending;

    public RpcPrefs(Context context, int kind) {
        // The application context is kept, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.kind = kind;
        refresh();
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE);
    }

    public static String namespace(Context context) {
        // Read again on every call, from the same file that holds the flags.
        return preferences(context).getString("rpc.hashed_username", "");
    }

    public boolean isReady() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** A failed subscription stays pending, to be sent again later. */
    public void onMailMagazineResult(boolean failed) {
        // failed true keeps the flag set for a later retry; false clears it, for example after a
        // successful subscription.
        setPending(failed);
        save();
    }

    public void save() {
        // apply() writes asynchronously, but later reads of the same preferences see the new value
        // at once.
        preferences(context).edit().putBoolean(key(), pending).apply();
    }

    public void refresh() {
        // Defaults to false when nothing has been stored for the current user.
        pending = preferences(context).getBoolean(key(), false);
    }

    private String key() {
        return namespace(context) + ".rpc.register_permission";
    }
}
