/*
 * On AsyncTask's worker thread, it looks up the member id for the token through the provider that
 * getFirstProviderId() names, then stores the token and id as the session. The result is delivered
 * on the main thread. Any exception, including a missing provider or a refused store, ends in
 * onFailure().
 */
package task;

import android.os.AsyncTask;
import android.util.Log;

import app.auth.AuthProvider;
import app.login.LoginServiceImpl;

import async.TaskListener;

import util.ActivityUtils;

/**
 * Adopts the partner's access token as the session of its member in the background; onSuccess(null)
 * once stored, else onFailure().
 */
public final class SetAccessTokenTask extends AsyncTask<Void, Void, Boolean> {
    public final LoginServiceImpl session;
    public final String token;
    public final String refreshToken;
    public final TaskListener callback;

    public SetAccessTokenTask(LoginServiceImpl session, String token, String refreshToken, TaskListener callback) {
        this.session = session;
        this.token = token;
        this.refreshToken = refreshToken;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The session's user id is the token's member, as login() stores it: the easy id the server
            // tells for the token (null for a token it rejects, which storeSession refuses).
            AuthProvider provider = session.getAuthProvider(session.getFirstProviderId());
            // Uses a new request queue built from the session's context.
            session.storeSession(token, provider.fetchEasyId(ActivityUtils.createRequestQueue(session.context), token));
            // Reached only if storeSession returned without throwing.
            return true;
        } catch (Exception e) {
            Log.w("SetAccessTokenTask", "Could not store the session", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        if (stored) {
            // No value is passed on success.
            callback.onSuccess(null);
        } else {
            callback.onFailure();
        }
    }
}
