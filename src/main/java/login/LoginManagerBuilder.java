package login;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;

/**
 * What the login manager is made from: l the context, m the queue the token calls go through,
 * n the sign-in providers by auth type ("jid"), o the web login settings by alias ("jid_web").
 */
public final class LoginManagerBuilder {
    public Context l;
    public RequestQueue m;
    public HashMap n;
    public HashMap o;
}
