/*
 * Runs session.authRequest() on AsyncTask's worker thread and reports on the main thread. An
 * exception and a null token both end in onFailure(), so callbacks never receive an error object.
 */
package session;

import android.os.AsyncTask;
import android.util.Log;

import app.auth.AuthToken;
import app.login.LoginServiceImpl;

import async.TaskListener;

/** Gets a usable token for the session in the background: onSuccess(AuthToken), else onFailure(). */
public final class SessionTask extends AsyncTask<Void, Void, AuthToken> {
    public final LoginServiceImpl session;
    public final TaskListener callback;
    /** The caller's role number (0, the card screen); every task works the same. */
    public final int kind;

    public SessionTask(LoginServiceImpl session, TaskListener callback, int kind) {
        this.session = session;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    protected AuthToken doInBackground(Void... params) {
        try {
            return session.authRequest();
        } catch (Exception e) {
            // The exception is logged and turned into null, which onPostExecute treats as failure.
            Log.w("SessionTask", "No usable session", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(AuthToken token) {
        if (token != null) {
            callback.onSuccess(token);
        } else {
            callback.onFailure();
        }
    }
}
