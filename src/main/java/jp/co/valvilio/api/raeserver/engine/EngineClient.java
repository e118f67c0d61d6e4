/*
 * Holds the domain and client credentials shared by the authentication requests and builds those
 * requests. A Builder collects the three values and refuses to build while any is null. token,
 * tokenCancel and tokenValidate each create a request that reads the domain, client id and secret
 * back from this instance. The requests are only constructed here; nothing in this class sends
 * them.
 */
package jp.co.valvilio.api.raeserver.engine;

import net.rentarex.CacheableRequest;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;

import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam;

/**
 * Authentication client.
 */
public class EngineClient {
    /**
     * Selectable base domains for Builder.domain; the production 24x7 one is the builder's
     * default.
     */
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.app.service.example";
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://app.service.example";
    /**
     * Marked deprecated, but callers can still pass it to Builder.domain.
     */
    @Deprecated
    public static final String DOMAIN_RAE_PROD_EU = "https://eu.api.global.service.example";
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.service.example";
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.service.example";

    /**
     * Relative paths that each request sets on itself; TokenRequest switches from the token path
     * to the gtoken path for the global-id grant.
     */
    static final String PATH_ENGINE_TOKEN = "engine/token";
    static final String PATH_ENGINE_GTOKEN = "engine/gtoken";
    static final String PATH_ENGINE_TOKEN_VALIDATE = "engine/token_validate";
    static final String PATH_ENGINE_TOKEN_CANCEL = "engine/token_cancel";
    /**
     * Fixed at build time with no setters, so every request made from one instance targets the
     * same domain with the same credentials.
     */
    private final String mDomain;
    private final String mClientId;
    private final String mClientSecret;

    private EngineClient(Builder builder) {
        mDomain = builder.mDomain;
        mClientId = builder.mClientId;
        mClientSecret = builder.mClientSecret;
    }


    /**
     * Missing grant parameters throw IllegalArgumentException here, while the request is being
     * constructed.
     */
    public CacheableRequest token(TokenParam param,
                                  Response.Listener responseListener,
                                  ErrorListener errorListener) {
        return new TokenRequest(this, param, responseListener, errorListener);
    }

    public CacheableRequest tokenCancel(String accessToken,
                                        Response.Listener responseListener,
                                        ErrorListener errorListener) {
        return new TokenCancelRequest(this, accessToken, responseListener, errorListener);
    }

    public CacheableRequest tokenValidate(TokenValidateParam validateParam,
                                          Response.Listener successListener,
                                          ErrorListener errorListener) {
        return new TokenValidateRequest(this, validateParam, successListener, errorListener);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getDomain() {
        return mDomain;
    }

    /**
     * Starts with the production 24x7 domain, so only the client id and secret must be supplied;
     * passing null to domain makes build fail.
     */
    public static class Builder {
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private String mClientId = null;
        private String mClientSecret = null;

        private Builder() {
        }

        /**
         * Checks run in the order domain, id, secret, so the first missing value decides the
         * exception message.
         */
        public EngineClient build() {
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (mClientId == null) {
                throw new IllegalArgumentException("Client-Id not set");
            }
            if (mClientSecret == null) {
                throw new IllegalArgumentException("Client-Secret not set");
            }
            return new EngineClient(this);
        }

        public Builder clientId(String clientId) {
            this.mClientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.mClientSecret = clientSecret;
            return this;
        }

        public Builder domain(String domain) {
            this.mDomain = domain;
            return this;
        }
    }
}
