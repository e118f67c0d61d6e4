/*
 * Copies client id, secret, domain, scopes and token type from an AuthProviderBuilder into final
 * fields, casting each builder value to the field's type.
 */
package app.auth;

import java.util.HashSet;

/**
 * AuthConfig holds the configuration values taken from an AuthProviderBuilder
 */
public final class AuthConfig {

    public final String config;
    public final String domain;
    public final String clientId;
    public final String clientSecret;
    public final HashSet<String> scopes;

    public AuthConfig(AuthProviderBuilder authBuilder) {
        this.clientId = (String) authBuilder.clientId;
        // The scopes reference is the builder's own set, not a copy, and a builder value that is
        // not a HashSet fails here with ClassCastException.
        this.scopes = (HashSet<String>) authBuilder.scopes;
        this.clientSecret = (String) authBuilder.secret;
        this.domain = (String) authBuilder.domain;
        this.config = (String) authBuilder.tokenType;
    }
}
