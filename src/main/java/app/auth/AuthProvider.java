package app.auth;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

/**
 * A sign-in provider the login service registers under an auth type such as "jid". The blocking
 * calls wait on the given queue, so they must run off the main thread.
 */
public abstract class AuthProvider {
    /** Reads back a TokenResult stored as JSON with the token. */
    public abstract TokenResult parseTokenResult(String tokenJson);

    /** Cancels the token at the server. */
    public abstract void revokeToken(RequestQueue queue, String token, TokenResult result);

    /** Exchanges an authorization code for a token. */
    public abstract AuthToken requestToken(RequestQueue queue, String authCode) throws VolleyError;

    /** The user's id for the token, or null when it cannot be had. */
    public abstract String fetchEasyId(RequestQueue queue, String token);
}
