/*
 * Binds each client kind to the grant type its token request sends; grantType is fixed per
 * constant.
 */
package app.auth;

import jp.co.valvilio.api.raeserver.engine.model.GrantType;

/** The kind of client a provider signs in as, and the grant its token request uses. */
public enum ClientConfig {
    /** Signs in with the authorization code the web login hands back. */
    JAPAN_ID(GrantType.AUTHORIZATION_CODE);

    public final GrantType grantType;

    ClientConfig(GrantType grantType) {
        this.grantType = grantType;
    }
}
