/*
 * Renames a screen's event and its parameters, then hands the result to the shared
 * AnalyticsManager instance's track.
 */
package tracking;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;

/**
 * The SDK screens' analytics: an event and its parameters go to AnalyticsManager as a "rat."
 * event with "cp." keys, e.g. _rpc_error_network {error_code: 0} as rat._rpc_error_network
 * {cp.error_code: 0}.
 */
public final class AnalyticsEventSink {
    public WeakReference<Context> contextRef;

    /**
     * Each key becomes "cp." plus its string form, and values are kept unchanged. An empty map
     * gives an event with no custom keys, and a null map throws before anything is tracked.
     */
    public final void sendEvent(String name, Map params) {
        Map custom = new HashMap();
        for (Object entry : params.entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            custom.put("cp." + param.getKey(), param.getValue());
        }
        AnalyticsManager.instance.track(new AnalyticsEvent("rat." + name, custom));
    }
}
