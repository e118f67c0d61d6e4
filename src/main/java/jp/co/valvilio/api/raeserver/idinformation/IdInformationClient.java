/*
 * Holds the domain and a replaceable access token for the id information requests, and creates
 * those requests. The builder needs only a domain, which defaults to production 24x7. Each request
 * copies the token current at its construction into its Authorization header.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import net.rentarex.CacheableRequest;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;

public class IdInformationClient {
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.app.service.example";
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://app.service.example";
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.service.example";
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.service.example";

    /**
     * Relative paths set by the request classes; GetEncryptedEasyIdRequest uses the first.
     */
    static final String PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID =
            "engine/api/IdInformation/GetEncryptedEasyId/20140617";
    static final String PATH_IDINFORMATIN_GET_OPENID =
            "engine/api/IdInformation/GetOpenID/20110601";
    static final String PATH_IDINFORMATIN_GET_RA = "engine/api/IdInformation/GetRa/20110601";

    private final String mDomain;
    /**
     * Not final: setAccessToken replaces it for requests built afterwards. It may stay null, since
     * build does not check it.
     */
    private String mAccessToken;

    private IdInformationClient(Builder builder) {
        mDomain = builder.mDomain;
        mAccessToken = builder.mAccessToken;
    }

    /**
     * Builds but does not send the request, reading the token as it stands at this moment.
     */
    public CacheableRequest getEncryptedEasyId(
            Response.Listener responseListener, ErrorListener errorListener) {
        return new GetEncryptedEasyIdRequest(this, responseListener, errorListener);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;

    }


    public static class Builder {
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private String mAccessToken = null;

        private Builder() {
        }

        public Builder accessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        /**
         * Only the domain is checked; an unset access token is allowed.
         */
        public IdInformationClient build() {
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new IdInformationClient(this);
        }

        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }
    }
}
