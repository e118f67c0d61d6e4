/*
 * Turns the outcome of a Volley mail-magazine request into one call on RpcPrefs.
 * onMailMagazineResult gets false after a response and true after an error.
 */
package app.rpc;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import prefs.RpcPrefs;

public final class MailMagazineCallback implements Response.Listener, Response.ErrorListener {

    public final RpcPrefs callback;

    public MailMagazineCallback(RpcPrefs callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result) {
        // The response body is not inspected.
        this.callback.onMailMagazineResult(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onMailMagazineResult(true);
    }
}
