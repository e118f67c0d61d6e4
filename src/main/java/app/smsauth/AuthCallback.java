/*
 * Receives the outcome of an auth status check: a parsed result, or a Volley error.
 */
package app.smsauth;

import authmodel.AuthCheckParams;

import com.android.volley.VolleyError;

public interface AuthCallback
{
    void onSuccess(AuthCheckParams result);

    void onError(VolleyError exception);
}
