package app.smsauth;

import Z0.y_2;

import z4.AuthCheckParams;

/**
 * Receives either the parsed check result or the request error.
 */
public interface AuthCallback
{
    void onSuccess(AuthCheckParams result);

    void onError2(y_2 exception);
}
