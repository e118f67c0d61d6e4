/*
 * An immutable token. Only the two token strings and the lifetime have getters; type, scopes and
 * firstTime are reachable only through serialization.
 */
package jp.co.valvilio.api.raeserver.engine.model;

import java.util.Set;

/**
 * A token the server issued. The fields keep this order: the session stores this object as Gson
 * JSON and reads the token strings back from it in order.
 */
public class TokenResult {
    private final String accessToken;
    private final String refreshToken;
    private final String tokenType;
    /**
     * A lifetime in seconds, not an absolute time. Turning it into an expiry needs the issue time:
     * 3600 issued at t expires at t + 3600 s.
     */
    private final long expiresIn;
    private final Set<String> scopes;
    private final boolean firstTime;

    public TokenResult(String accessToken, String refreshToken, String tokenType, long expiresIn,
                       Set<String> scopes, boolean firstTime) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.scopes = scopes;
        this.firstTime = firstTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Lifetime in seconds from the time of issue.
     */
    public long getExpiresIn() {
        return expiresIn;
    }
}
