package app.rpc;

import app.auth.AuthException;
import app.auth.FailureListener;
import app.auth.SuccessListener;
import app.prefs.RpcPrefs;

/**
 * Reports the outcome as a flag: false on success, true on any error.
 */
public final class MailMagazineCallback implements SuccessListener, FailureListener {

    public final RpcPrefs callback;

    public MailMagazineCallback(RpcPrefs callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        this.callback.onMailMagazineResult(false);
    }

    @Override
    public void onError(AuthException error) {
        this.callback.onMailMagazineResult(true);
    }
}
