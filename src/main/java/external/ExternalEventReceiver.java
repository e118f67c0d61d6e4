package external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;

/**
 * The external-event role (mode 1) of app.rpc.web.RpcReceiver, which does not compile yet (its
 * other roles need the barcode SDK and the login holder): a local broadcast with an "event-name"
 * and optional "event-data" map is tracked. Once RpcReceiver is in the build, AnalyticsManager
 * registers RpcReceiver(1) and this class goes.
 */
public final class ExternalEventReceiver extends BroadcastReceiver {
    public final int mode;

    public ExternalEventReceiver(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("event-name");
        Serializable data = intent.getSerializableExtra("event-data");
        if (!TextUtils.isEmpty(name)) {
            AnalyticsManager.instance.track(new AnalyticsEvent(name, data instanceof Map ? (Map) data : null));
        }
    }
}
