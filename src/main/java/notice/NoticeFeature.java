/*
 * Mutable options object: each enable() call builds a new AppConfig from this instance and
 * replaces any earlier Config.instance.
 */
package notice;

import android.content.Context;

import app.smsauth.AppConfig;
import app.smsauth.Config;

import com.android.volley.RequestQueue;

/**
 * Builder of the SMS-auth configuration: fill the fields, then enable() installs it as
 * Config.instance.
 */
public final class NoticeFeature {
    public boolean enabled;
    public final Context context;
    public RequestQueue requestQueue;
    public String clientId;
    public String clientSecret;
    public String domain;
    public String noticeUrl;

    /**
     * Only the context is fixed here; the other fields stay null or false until the caller sets
     * them.
     */
    public NoticeFeature(Context context) {
        this.context = context;
    }

    public void enable() {
        Config.instance = new AppConfig(this);
    }
}
