/*
 * An immutable bag of every field that any grant type might send. The constructor stores each
 * argument as given, with no checks, so fields a grant does not use are simply null. The caller
 * passes all nine values in order, and the request side reads them back through the getters.
 */
package jp.co.valvilio.api.raeserver.engine.model;

import java.util.Set;

/**
 * What a token request sends. Which fields are required depends on the grant type; TokenRequest
 * checks them.
 */
public class TokenParam {
    private final GrantType mGrantType;
    /**
     * Stored by reference with no copy, so later changes to the caller's set show through
     * getScopes.
     */
    private final Set<String> mScopes;
    private final String mUsername;
    private final String mPassword;
    private final String mRefreshToken;
    private final String mAuthorizationCode;
    private final String mServiceId;
    private final String mMallId;
    private final String mLoginRoute;

    /**
     * The arguments are positional and mostly Strings, so swapping two of them still compiles;
     * keep the call sites in step with this order.
     */
    public TokenParam(GrantType grantType, Set<String> scopes, String username, String password,
                      String refreshToken, String authorizationCode, String serviceId,
                      String mallId, String loginRoute) {
        mGrantType = grantType;
        mScopes = scopes;
        mUsername = username;
        mPassword = password;
        mRefreshToken = refreshToken;
        mAuthorizationCode = authorizationCode;
        mServiceId = serviceId;
        mMallId = mallId;
        mLoginRoute = loginRoute;
    }

    public GrantType getGrantType() {
        return mGrantType;
    }

    public Set<String> getScopes() {
        return mScopes;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getMallId() {
        return mMallId;
    }

    public String getLoginRoute() {
        return mLoginRoute;
    }
}
