package task;

import android.os.AsyncTask;
import android.util.Log;

import app.login.LoginServiceImpl;

import async.TaskListener;

/**
 * Adopts the partner's tokens as the session in the background; onSuccess(null) once stored, else
 * onFailure().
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
            session.storeSession(token, refreshToken);
            return true;
        } catch (Exception e) {
            Log.w("SetAccessTokenTask", "Could not store the session", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        if (stored) {
            callback.onSuccess(null);
        } else {
            callback.onFailure();
        }
    }
}
