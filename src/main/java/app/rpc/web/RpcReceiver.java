package app.rpc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.barcode.BarcodeSdk;
import app.login.LoginManagerHolder;
import prefs.RpcPrefs;
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;

import java.io.Serializable;
import java.util.Map;

/**
 * One receiver class serves several broadcasts. The mode fixed at construction picks the branch
 * that onReceive runs.
 */
public final class RpcReceiver extends BroadcastReceiver {

    public final int mode;

    public RpcReceiver(int mode) {
        this.mode = mode;
    }

    @Override public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // Mark the terms as accepted and the user guide as shown
                SharedPreferences.Editor editor = RpcPrefs.preferences(context).edit();
                // The terms key carries the RpcPrefs prefix, while the user-guide key below is
                // stored without one. Any reader must use the same form of each key.
                editor.putBoolean(RpcPrefs.namespace(context) + ".rpc.terms_conditions", true);
                editor.apply();

                SharedPreferences.Editor guideEditor = RpcPrefs.preferences(context).edit();
                guideEditor.putBoolean(".rpc.user_guide_shown", true);
                guideEditor.apply();
                break;
            case 1: {
                // Handle an event sent with a name and optional data
                final String eventName = intent.getStringExtra("event-name");
                final Serializable eventDataBlob = intent.getSerializableExtra("event-data");
                Map<String, String> eventData = null;

                try {
                    // Try to read the event data out as a Map
                    if (eventDataBlob instanceof Map) {
                        eventData = (Map<String, String>) eventDataBlob;
                    }
                } catch (ClassCastException e) {
                    // If that failed, ignore the data from this event and just send the name
                }

                // Events with a null or empty name are dropped, even when they carry data.
                if (!TextUtils.isEmpty(eventName)) {
                    // Just forward all incoming events to our analytics
                    final AnalyticsEvent evt = new AnalyticsEvent(eventName, eventData);
                    AnalyticsManager.instance.track(evt);
                }
                break;
            }
            // Every mode other than 0 and 1 lands here (the logout broadcast). The stored barcode
            // is cleared unless a user is logged in again, and any exception it throws is
            // swallowed so that onReceive always returns normally.
            default: {
                if (!LoginManagerHolder.instance.isLoggedIn()) {
                    try {
                        BarcodeSdk.instance.getBarcodeManager().clear();
                    } catch (Exception ignored) {}
                }
                break;
            }
        }
    }
}
