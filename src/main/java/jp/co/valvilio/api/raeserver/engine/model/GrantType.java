/*
 * Each constant carries the exact wire string for its OAuth grant.
 */
package jp.co.valvilio.api.raeserver.engine.model;

/**
 * OAuth grant of a token request; getValue() is the grant_type sent to the server.
 */
public enum GrantType {
    CLIENT_CREDENTIALS("client_credentials"),
    GLOBAL_ID("global_id"),
    PASSWORD("password"),
    AUTHORIZATION_CODE("authorization_code"),
    REFRESH_TOKEN("refresh_token");

    /**
     * Set once per constant and returned unchanged, so renaming a constant does not change what is
     * sent.
     */
    private final String mValue;

    GrantType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
