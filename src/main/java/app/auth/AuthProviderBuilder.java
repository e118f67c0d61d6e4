/*
 * Mutable settings holder: the five fields are public and untyped, so the provider that reads them
 * casts each to the type its kind expects; only kind is fixed at construction.
 */
package app.auth;

/**
 * Settings for a provider. EngineAuthProvider takes clientId, secret, domain, scopes and the
 * ClientConfig in tokenType; AuthConfig, for the web login, takes the app host in secret and the
 * service id in tokenType.
 */
public final class AuthProviderBuilder {
    public Object clientId;
    public Object secret;
    public Object domain;
    public Object scopes;
    public Object tokenType;
    /** Which provider the settings are for: 0 the engine ("jid"), 1 the web login ("jid_web"). */
    public final int kind;

    public AuthProviderBuilder(int kind) {
        this.kind = kind;
    }
}
