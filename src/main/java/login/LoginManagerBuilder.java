/*
 * Plain holder of the inputs LoginManagerImpl reads: the session takes the context, the queue and
 * a copy of authProviders, while webAuthConfigs is looked up live on each request.
 */
package login;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;

/**
 * What the login manager is made from: the context, the queue the token calls go through, the
 * sign-in providers by auth type ("jid") and the web login settings by alias ("jid_web").
 */
public final class LoginManagerBuilder {
    public Context context;
    public RequestQueue requestQueue;
    public HashMap authProviders;
    public HashMap webAuthConfigs;
}
