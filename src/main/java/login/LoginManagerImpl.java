/*
 * Builds one LoginServiceImpl from a LoginManagerBuilder at construction and hands it out. Login
 * state comes from the session store's preferences. Web login settings are looked up in the
 * builder's own map on every call.
 */
package login;

import android.content.Context;

import java.util.LinkedHashMap;

import app.auth.AuthConfig;
import app.login.LoginServiceImpl;
import app.login.SessionStore;

import jp.co.valvilio.sdtd.user.tokendb.TokenCache;

/** Owns the user's session and the web login settings. */
public final class LoginManagerImpl {
    private final LoginServiceImpl session;
    private final LoginManagerBuilder builder;

    public LoginManagerImpl(LoginManagerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        session = new LoginServiceImpl();
        session.context = context;
        session.client = builder.requestQueue;
        session.tokenCache = new TokenCache(context);
        session.sessionStore = new SessionStore(context);
        // The providers are copied into a new map, so later edits to the builder's provider map do
        // not reach the session. A null map throws here.
        session.authProviders = new LinkedHashMap(builder.authProviders);
        session.pendingRequests = new LinkedHashMap();
    }

    public boolean isLoggedIn() {
        // Stays false until the "loggedIn" flag has been written to the session store's
        // preferences.
        return session.sessionStore.prefs.getBoolean("loggedIn", false);
    }

    public LoginServiceImpl getSession() {
        return session;
    }

    /**
     * Returns the same object as getSession().
     */
    public LoginServiceImpl getLoginService() {
        return session;
    }

    /** The web login settings registered under alias, or null. */
    public AuthConfig getWebAuthConfig(String alias) {
        // The builder's map is read on every call, so entries added to it after construction are
        // found.
        return (AuthConfig) builder.webAuthConfigs.get(alias);
    }
}
