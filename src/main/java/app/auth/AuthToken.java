/*
 * Immutable holder pairing an access token with its expiry time in milliseconds and the token
 * result it was read from, kept as Object.
 */
package app.auth;

import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

/**
 * AuthToken is a model class for auth token
 */
public final class AuthToken {

    public final String accessToken;
    public final long expiresAt;
    public final Object result;

    public AuthToken(String accessToken, long expiresAt, TokenResult result) {
        this.result = result;
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }
}
