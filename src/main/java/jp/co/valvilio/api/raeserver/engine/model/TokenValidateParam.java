/*
 * Holds both values exactly as given. The set is not copied, so later changes to it are visible
 * through getScopes.
 */
package jp.co.valvilio.api.raeserver.engine.model;

import java.util.Set;

/**
 * The token to validate and, optionally, the scopes it must have been granted.
 */
public class TokenValidateParam {
    private final String mAccessToken;
    private final Set<String> mScopes;

    public TokenValidateParam(String accessToken, Set<String> scopes) {
        mAccessToken = accessToken;
        mScopes = scopes;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Set<String> getScopes() {
        return mScopes;
    }
}
