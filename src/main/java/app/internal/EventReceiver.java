/*
 * One BroadcastReceiver class serves six roles, picked by the mode fixed at construction, each
 * with its own delegate object. Mode 0 passes intents to an IntentDispatcher, mode 1 starts a
 * messaging sync once connectivity returns and then unregisters itself, and mode 2 checks
 * measurement trigger broadcasts and schedules work. Mode 3 turns event actions into preference
 * writes and tracked analytics events, mode 4 notifies a BroadcastWork, and any other mode reports
 * connectivity to a ConnectivityListener. The delegate's runtime type must match the mode, since
 * each branch casts it without checking.
 */
package app.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import dispatch.IntentDispatcher;
import extras.ExtraKeys;
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;
import keys.AnalyticsKeys;
import measurement.MeasurementFlags;
import measurement.MeasurementLogger;
import measurement.MeasurementRuntime;
import measurement.MeasurementScheduler;
import network.ConnectivityListener;
import push.ConnectivitySync;
import runnables.DelegatingRunnable;
import work.BroadcastWork;

public final class EventReceiver extends BroadcastReceiver {
    // selects which registered receiver this instance acts as
    public final int mode;
    /**
     * Target object of the current mode, cast to a different type per mode; mode 1 clears it to
     * null after its one sync, and getPreferences and registerConnectivityReceiver also cast it,
     * to Context and ConnectivitySync.
     */
    public Object delegate;

    /**
     * Leaves the delegate null; it must be assigned before the first broadcast of any mode that
     * casts it.
     */
    public EventReceiver(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the SHA-256 of the string's bytes in the platform default charset as 64 lowercase
     * hex digits, or null for null input or when the algorithm is unavailable.
     */
    public static String hashSha256(String str) {
        if (str == null) {
            return null;
        }
        // NoSuchAlgorithmException is caught, logged under tag j, and turned into a null result.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(str.getBytes())) {
                // Masking with 255 turns a signed byte into 0..255, so -1 gives "ff" rather than a
                // sign-extended value; single digits are padded, so 10 gives "0a".
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            android.util.Log.e("j", e.getMessage());
            return null;
        }
    }

    /**
     * Valid only when the delegate is a Context, as in mode 3; returns the private preferences
     * file that holds the login and push state written below.
     */
    public SharedPreferences getPreferences() {
        return ((Context) this.delegate).getSharedPreferences("com.rakuten.esd.sdk.analytics.externalInformation", Context.MODE_PRIVATE);
    }

    /**
     * Registers this receiver for connectivity changes through the context held by the
     * ConnectivitySync delegate, so it suits mode 1, where onReceive later unregisters it through
     * the same context.
     */
    public void registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG))) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) ((ConnectivitySync) this.delegate).firebaseMessaging;
        firebaseMessaging.context.registerReceiver(this, intentFilter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The mode is copied into i, which mode 3 later reuses for its event number.
        int i = this.mode;
        String trackingId = null;
        switch (i) {
            case 0:
                ((IntentDispatcher) this.delegate).handle(intent);
                return;
            case 1:
                // Does nothing while the delegate is already cleared or the device is offline, so
                // the receiver keeps waiting for a connected change.
                ConnectivitySync syncTask = (ConnectivitySync) this.delegate;
                if (syncTask == null || !syncTask.isDeviceConnected()) {
                    return;
                }
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG))) {
                    Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                }
                // Enqueues the sync with zero delay, then unregisters through the delegate before
                // clearing it; the reference is needed for the unregister call, and clearing it
                // makes any later delivery return at the null check.
                FirebaseMessaging.enqueueTaskWithDelaySeconds(syncTask, 0L);
                ((FirebaseMessaging) ((ConnectivitySync) this.delegate).firebaseMessaging).context.unregisterReceiver(this);
                this.delegate = null;
                return;
            case 2:
                MeasurementRuntime runtime = (MeasurementRuntime) this.delegate;
                // Null intents, null actions and any action other than the triggers broadcast are
                // each logged as errors and otherwise ignored; the logger goes through
                // checkInitialized before every use.
                if (intent == null) {
                    MeasurementLogger logger = runtime.log;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.errors.log("App receiver called with null intent");
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    MeasurementLogger logger = runtime.log;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.errors.log("App receiver called with null action");
                    return;
                }
                if (!action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                    MeasurementLogger logger = runtime.log;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.errors.log("App receiver called with unknown action");
                    return;
                }
                // Work is scheduled only with the triggers flag enabled: a DelegatingRunnable
                // built with 21 and targeting the runtime is posted to the scheduler; with the
                // flag off the broadcast is dropped without a log.
                if (runtime.config.isEnabled(null, MeasurementFlags.TRIGGERS_ENABLED)) {
                    MeasurementLogger triggerLogger = runtime.log;
                    MeasurementRuntime.checkInitialized(triggerLogger);
                    triggerLogger.info.log("App receiver notified triggers are available");
                    MeasurementScheduler scheduler = runtime.scheduler;
                    MeasurementRuntime.checkInitialized(scheduler);
                    DelegatingRunnable runnable = new DelegatingRunnable(21);
                    runnable.target = runtime;
                    scheduler.post(runnable);
                    return;
                }
                return;
            case 3:
                // Each known event action becomes an event number in i, and any other action
                // becomes 0.
                String eventAction = intent.getAction();
                switch (eventAction) {
                    case "com.rakuten.esd.sdk.events.user.login":
                        i = 1;
                        break;
                    case "com.rakuten.esd.sdk.events.push.notify":
                        i = 4;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.showmorepreview":
                        i = 8;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.visitpreview":
                        i = 6;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.visitpage":
                        i = 10;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.tappreview":
                        i = 9;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.tappage":
                        i = 12;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.redirectpreview":
                        i = 7;
                        break;
                    case "com.rakuten.esd.sdk.events.discover.redirectpage":
                        i = 11;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.scanui.user.scan":
                        i = 17;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.session.end":
                        i = 16;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.scanui.user.manual":
                        i = 15;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.number.scanned":
                        i = 13;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.number.scan.failed":
                        i = 14;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.number.modified":
                        i = 23;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.expiry.scanned":
                        i = 20;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.expiry.scan.failed":
                        i = 21;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.expiry.modified":
                        i = 24;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.cardtype.modified":
                        i = 22;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.cardtype.identified":
                        i = 18;
                        break;
                    case "com.rakuten.esd.sdk.events.cardinfo.cardtype.identify.failed":
                        i = 19;
                        break;
                    case "com.rakuten.esd.sdk.events.contentpush.pageload":
                        i = 25;
                        break;
                    case "com.rakuten.esd.sdk.events.user.easyid":
                        i = 3;
                        break;
                    case "com.rakuten.esd.sdk.events.user.logout":
                        i = 2;
                        break;
                    default:
                        i = 0;
                        break;
                }
                // Unknown actions stop here, before any preferences are opened.
                if (i == 0) {
                    return;
                }
                // One editor is opened for every recognized event; branches that only track an
                // event leave it unapplied, and the push branch drops it when no tracking id can
                // be derived.
                android.content.SharedPreferences.Editor edit = getPreferences().edit();
                // Cases are numbered from i - 1, so the login action (i = 1) lands in case 0 and
                // the push notify action (i = 4) in case 3.
                switch (i - 1) {
                    case 0:
                        // Login sets the boolean at AnalyticsKeys.get(1) true and copies the
                        // intent extra named like key 3 into key 3, then tracks _rem_login; apply
                        // updates memory at once and writes to disk asynchronously.
                        edit.putBoolean(AnalyticsKeys.get(1), true);
                        edit.putString(AnalyticsKeys.get(3), intent.getStringExtra(AnalyticsKeys.get(3)));
                        edit.apply();
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_login", null));
                        return;
                    case 1:
                        // Logout sets that flag false, removes the values at keys 2 and 3 by
                        // writing null, and stores the key-4 extra before tracking _rem_logout.
                        edit.putBoolean(AnalyticsKeys.get(1), false).putString(AnalyticsKeys.get(2), null).putString(AnalyticsKeys.get(3), null).putString(AnalyticsKeys.get(4), intent.getStringExtra(AnalyticsKeys.get(4))).apply();
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_logout", null));
                        return;
                    case 2:
                        // This event only stores a value, read from the extra named by
                        // ExtraKeys.extraName(5), and tracks nothing.
                        edit.putString(AnalyticsKeys.get(2), intent.getStringExtra(ExtraKeys.extraName(5)));
                        edit.apply();
                        return;
                    case 3:
                        // The tracking id prefers the rid extra, then notification_id, then a hash
                        // of message, then a hash of title; for example rid "42" gives "rid:42",
                        // stored as the JSON {"tracking_id":"rid:42"} under key 5.
                        if (intent.hasExtra("rid")) {
                            trackingId = "rid:" + intent.getStringExtra("rid");
                        } else if (intent.hasExtra("notification_id")) {
                            trackingId = "nid:" + intent.getStringExtra("notification_id");
                        } else if (intent.hasExtra("message")) {
                            // Message and title are kept only as their SHA-256 hex, both prefixed
                            // msg:, so a hashed title and a hashed message look alike.
                            String messageHash = hashSha256(intent.getStringExtra("message"));
                            if (messageHash != null) {
                                trackingId = "msg:".concat(messageHash);
                            }
                        } else {
                            // When no title extra is present either, getStringExtra gives null,
                            // the hash is null, and nothing is stored.
                            String titleHash = hashSha256(intent.getStringExtra("title"));
                            if (titleHash != null) {
                                trackingId = "msg:".concat(titleHash);
                            }
                        }
                        if (trackingId == null) {
                            return;
                        }
                        HashMap tracking = new HashMap();
                        tracking.put("tracking_id", trackingId);
                        edit.putString(AnalyticsKeys.get(5), new Gson().toJson(tracking));
                        edit.apply();
                        return;
                    case 5:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpreview_visit", null));
                        return;
                    case 6:
                        // Redirect events attach prApp and prStoreUrl only when present, so the
                        // parameter map may be empty but is never null.
                        HashMap redirectPreviewParams = new HashMap();
                        if (intent.hasExtra("prApp")) {
                            redirectPreviewParams.put("prApp", intent.getStringExtra("prApp"));
                        }
                        if (intent.hasExtra("prStoreUrl")) {
                            redirectPreviewParams.put("prStoreUrl", intent.getStringExtra("prStoreUrl"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpreview_redirect", redirectPreviewParams));
                        return;
                    case 7:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpreview_showmore", null));
                        return;
                    case 8:
                        // Tap events carry only prApp, and only when present.
                        HashMap tapPreviewParams = new HashMap();
                        if (intent.hasExtra("prApp")) {
                            tapPreviewParams.put("prApp", intent.getStringExtra("prApp"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpreview_tap", tapPreviewParams));
                        return;
                    case 9:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpage_visit", null));
                        return;
                    case 10:
                        HashMap redirectPageParams = new HashMap();
                        if (intent.hasExtra("prApp")) {
                            redirectPageParams.put("prApp", intent.getStringExtra("prApp"));
                        }
                        if (intent.hasExtra("prStoreUrl")) {
                            redirectPageParams.put("prStoreUrl", intent.getStringExtra("prStoreUrl"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpage_redirect", redirectPageParams));
                        return;
                    case 11:
                        HashMap tapPageParams = new HashMap();
                        if (intent.hasExtra("prApp")) {
                            tapPageParams.put("prApp", intent.getStringExtra("prApp"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_discover_discoverpage_tap", tapPageParams));
                        return;
                    // The card-info cases only track fixed event names, each tied to the action
                    // matched above; for example number.modified (i = 23) reaches case 22 and
                    // tracks the ccnumber scanincorrect event.
                    case 12:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccnumber_scansuccess", null));
                        return;
                    case 13:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccnumber_scanfailed", null));
                        return;
                    case 14:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_scanui_manual", null));
                        return;
                    case 15:
                        // The session end event forwards card_info_end_key when present.
                        HashMap endParams = new HashMap();
                        if (intent.hasExtra("card_info_end_key")) {
                            endParams.put("card_info_end_key", intent.getStringExtra("card_info_end_key"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_end", endParams));
                        return;
                    case 16:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_scanui_scan", null));
                        return;
                    case 17:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_cctype_identificationsuccess", null));
                        return;
                    case 18:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_cctype_identificationfailed", null));
                        return;
                    case 19:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccexpiry_scansuccess", null));
                        return;
                    case 20:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccexpiry_scanfailed", null));
                        return;
                    case 21:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_cctype_identificationincorrect", null));
                        return;
                    case 22:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccnumber_scanincorrect", null));
                        return;
                    case 23:
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cardinfo_confirmui_ccexpiry_scanincorrect", null));
                        return;
                    case 24:
                        // Page-load events forward page_url, referrer_url and load_type, each only
                        // when the intent carries it.
                        HashMap pageLoadParams = new HashMap();
                        if (intent.hasExtra("page_url")) {
                            pageLoadParams.put("page_url", intent.getStringExtra("page_url"));
                        }
                        if (intent.hasExtra("referrer_url")) {
                            pageLoadParams.put("referrer_url", intent.getStringExtra("referrer_url"));
                        }
                        if (intent.hasExtra("load_type")) {
                            pageLoadParams.put("load_type", intent.getStringExtra("load_type"));
                        }
                        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_cp_page_load", pageLoadParams));
                        return;
                    default:
                        return;
                }
            case 4:
                ((BroadcastWork) this.delegate).onBroadcast();
                return;
            default:
                // Any other mode reacts only to connectivity changes, reporting true only when an
                // active network exists and is connected, so having no network counts as
                // disconnected.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                    boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                    ((ConnectivityListener) this.delegate).onNetworkChanged(connected);
                    return;
                }
                return;
        }
    }

    /**
     * Sets mode and delegate together, for modes whose target is known at construction.
     */
    public EventReceiver(int mode, Object delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    /**
     * Stores the same two values as the other two-argument constructor, taking the delegate first.
     */
    public EventReceiver(Object delegate, int mode, boolean ignored) {
        this.mode = mode;
        this.delegate = delegate;
    }
}
