/*
 * Gathers launch history, a device identifier and session state once at startup, then turns each
 * tracked event into a JSON payload and hands it to a tracker for sending. initialize registers
 * two in-process broadcast receivers, reads and rewrites launch counters in shared preferences,
 * picks a device identifier through a chain of fallbacks, starts a session with a random UUID, and
 * wires the AnalyticsTracker singleton with the context, request queue, Gson and network state
 * before adding it to the tracker list. track hashes the identifier and reads login, logout and
 * push state from the receiver's preferences. For each registered tracker it then maps the event
 * name to an etype and custom parameters, adds common device and session fields, and submits a
 * SendTask. initialize must run before track, because track reads deviceInfo, launchInfo, receiver
 * and the NetworkState static fields that initialize sets.
 */
package jp.co.valvilio.sdtd.analytics;

import launch.LaunchInfo;

import app.internal.EventReceiver;

import com.android.volley.RequestQueue;

import actions.ReceiverActions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import device.DeviceInfo;

import app.rpc.web.RpcReceiver;

import keys.AnalyticsKeys;

import network.NetworkState;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.GsonBuilder;

import tasks.SendTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Process-wide singleton: every field is public and mutable, written by initialize and then read
 * by track on each call.
 */
public final class AnalyticsManager {
    /**
     * Created eagerly; initialize fills in this object rather than building a new manager.
     */
    public static final AnalyticsManager instance = new AnalyticsManager();
    public static final String tag = AnalyticsManager.class.getSimpleName();
    public String appVersion = null;
    public DeviceInfo deviceInfo;
    public boolean initialized = false;
    public LaunchInfo launchInfo;
    public EventReceiver receiver;
    /**
     * Empty until initialize stores a random UUID here; track sends it as "cks".
     */
    public String sessionId = "";
    /**
     * Set by initialize and formatted into every payload as "ltm", so track needs initialize to
     * have run first.
     */
    public Date sessionStart = null;
    /**
     * track casts every entry to AnalyticsTracker, so only that type can be added here; initialize
     * adds the singleton and refuses to add it twice.
     */
    public ArrayList<Trackable> trackers = new ArrayList<>();
    public boolean debugEnv = false;

    /**
     * Runs its steps in a fixed order: receivers, launch history, device identifier, session,
     * tracker wiring, pending-event flush, then adding the tracker. A second call repeats every
     * earlier step and then throws IllegalArgumentException at the duplicate check near the end.
     */
    public static void initialize(Context context, RequestQueue requestQueue) {
        // Kept in the receiver field; track later reads the stored user id, login and logout
        // methods and push marker through its getPreferences().
        EventReceiver eventReceiver = new EventReceiver(3, context);
        IntentFilter intentFilter = new IntentFilter();
        // The filter takes the ReceiverActions names for indices 1 through 25, with 5 left out,
        // and is registered only with LocalBroadcastManager, so only broadcasts sent inside this
        // process reach it.
        intentFilter.addAction(ReceiverActions.name(1));
        intentFilter.addAction(ReceiverActions.name(3));
        intentFilter.addAction(ReceiverActions.name(2));
        intentFilter.addAction(ReceiverActions.name(4));
        intentFilter.addAction(ReceiverActions.name(6));
        intentFilter.addAction(ReceiverActions.name(7));
        intentFilter.addAction(ReceiverActions.name(8));
        intentFilter.addAction(ReceiverActions.name(9));
        intentFilter.addAction(ReceiverActions.name(10));
        intentFilter.addAction(ReceiverActions.name(11));
        intentFilter.addAction(ReceiverActions.name(12));
        intentFilter.addAction(ReceiverActions.name(13));
        intentFilter.addAction(ReceiverActions.name(14));
        intentFilter.addAction(ReceiverActions.name(15));
        intentFilter.addAction(ReceiverActions.name(16));
        intentFilter.addAction(ReceiverActions.name(17));
        intentFilter.addAction(ReceiverActions.name(18));
        intentFilter.addAction(ReceiverActions.name(19));
        intentFilter.addAction(ReceiverActions.name(20));
        intentFilter.addAction(ReceiverActions.name(21));
        intentFilter.addAction(ReceiverActions.name(22));
        intentFilter.addAction(ReceiverActions.name(23));
        intentFilter.addAction(ReceiverActions.name(24));
        intentFilter.addAction(ReceiverActions.name(25));
        LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, intentFilter);
        AnalyticsManager manager = instance;
        manager.receiver = eventReceiver;

        // Restore the stored launch history, falling back to the current time
        LaunchInfo launchInfo = new LaunchInfo();
        // One Date object serves as the fallback for all three timestamps, which lets the identity
        // comparison below detect that no first-use time was stored.
        Date now = new Date();
        // -1 marks a key that was never written; any stored millisecond value is turned into a new
        // Date instead.
        long firstUse = context.getSharedPreferences("com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE)
                .getLong(LaunchInfo.key(1), -1L);
        launchInfo.firstUse = firstUse == -1L ? now : new Date(firstUse);
        long lastUpgrade = context.getSharedPreferences("com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE)
                .getLong(LaunchInfo.key(2), -1L);
        launchInfo.lastUpgrade = lastUpgrade == -1L ? now : new Date(lastUpgrade);
        long lastUse = context.getSharedPreferences("com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE)
                .getLong(LaunchInfo.key(3), -1L);
        launchInfo.lastUse = lastUse == -1L ? now : new Date(lastUse);
        SharedPreferences launchPreferences = context.getSharedPreferences(
                "com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE);
        // Null on the very first run, before any version has been saved.
        launchInfo.version = launchPreferences.getString(LaunchInfo.key(4), null);
        // Counter defaults to 0 when nothing was stored yet.
        launchInfo.launches = context.getSharedPreferences("com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE)
                .getInt(LaunchInfo.key(5), 0);
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.rakuten.esd.sdk.analytics.launchInformation", Context.MODE_PRIVATE).edit();
        // Reference comparison is true only when firstUse is the shared fallback object, because a
        // Date built from stored millis is a distinct object even with the same time, so the
        // first-use time is written once and never overwritten.
        if (launchInfo.firstUse == now) {
            editor.putLong(LaunchInfo.key(1), now.getTime());
        }
        String versionName;
        try {
            // The installed version name is compared with the stored one to tell an upgrade from a
            // normal launch.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("l", "Package name not found: " + e);
            versionName = null;
        }
        // On first run the current version is stored, so the check below takes the else branch and
        // writes launches as 0 + 1 = 1.
        if (launchInfo.version == null) {
            launchInfo.version = versionName;
            editor.putString(LaunchInfo.key(4), launchInfo.version);
        }
        // Example: stored "1.0", installed "1.1" writes version "1.1", the upgrade time and
        // launches 1; the in-memory launchInfo still holds "1.0" and the old count, which track
        // reports as previous_version and launches_since_last_upgrade.
        if (!launchInfo.version.equals(versionName)) {
            // A new version resets the launch counter and records the upgrade time
            editor.putString(LaunchInfo.key(4), versionName)
                    .putLong(LaunchInfo.key(2), now.getTime())
                    .putInt(LaunchInfo.key(5), 1);
        } else {
            // Same version: a stored count of 4 is written back as 5, while launchInfo.launches in
            // memory stays 4.
            editor.putInt(LaunchInfo.key(5), launchInfo.launches + 1);
        }
        // Only storage gets the new last-use time; the in-memory lastUse keeps the previous
        // launch, so days_since_last_use in track measures the gap between launches.
        editor.putLong(LaunchInfo.key(3), now.getTime());
        // apply() writes asynchronously; the in-memory launchInfo is already complete and does not
        // wait for it.
        editor.apply();
        manager.launchInfo = launchInfo;

        DeviceInfo deviceInfo = new DeviceInfo(0);
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String serial;
        // Build.SERIAL is read only below API 28; from that level on serial starts null and the
        // fallback chain below runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            serial = Build.SERIAL;
        } else {
            serial = null;
        }
        // Fall back to the Wi-Fi MAC, the Bluetooth address, the Android ID and the serial property in turn
        lookup:
        {
            // The whole fallback chain is skipped when Build.SERIAL already gave a value.
            if (serial == null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (connectivityManager != null) {
                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                    // Each Wi-Fi network is checked in turn, and the MAC is read only if
                    // ACCESS_WIFI_STATE is granted; break lookup leaves the labelled block at the
                    // first non-null value, skipping Bluetooth and the Android ID.
                    for (NetworkInfo networkInfo : allNetworkInfo) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                && packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE", packageName)
                                == PackageManager.PERMISSION_GRANTED) {
                            // The MAC comes from the WifiManager's current connection, not from
                            // the NetworkInfo being looped over; that entry only decides whether
                            // the read happens.
                            serial = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                        }
                        if (serial != null) {
                            break lookup;
                        }
                    }
                }
                // The Bluetooth address is tried only with the BLUETOOTH permission, and the
                // adapter is null on devices without Bluetooth.
                if (packageManager.checkPermission("android.permission.BLUETOOTH", packageName) == PackageManager.PERMISSION_GRANTED) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        serial = bluetoothAdapter.getAddress();
                    }
                    if (serial != null) {
                        break lookup;
                    }
                }
                // Reached only when no Wi-Fi MAC or Bluetooth address was found.
                serial = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (serial == null) {
                    // Last step reads the Java system property of that name; serial can still end
                    // up null, and track then sends a null "ckp".
                    serial = System.getProperty("ro.serialno");
                }
            }
        }
        // Stored unhashed; track hashes it again for every event.
        deviceInfo.serial = serial;
        manager.deviceInfo = deviceInfo;
        // Each initialize call starts a new session with a fresh UUID and start time.
        manager.sessionId = UUID.randomUUID().toString();
        manager.sessionStart = new Date();
        // Unlike versionName above, a lookup failure here leaves an empty string rather than null;
        // it feeds "ua" and "app_ver".
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays empty
        }
        manager.appVersion = appVersion;

        // Second local receiver, listening only for the external-event action named below.
        RpcReceiver externalEventReceiver = new RpcReceiver(1);
        IntentFilter externalFilter = new IntentFilter();
        externalFilter.addAction("jp.co.valvilio.sdtd.analytics.ExternalEvent");
        LocalBroadcastManager.getInstance(context).registerReceiver(externalEventReceiver, externalFilter);

        // Shared tracker singleton; the fields set below are the ones track and SendTask rely on.
        AnalyticsTracker tracker = AnalyticsTracker.instance;
        tracker.context = context;
        tracker.requestQueue = requestQueue;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets JSONObject values inside a payload, such as params passed through as "cp", be
        // written by JSONObjectSerializer instead of Gson's reflective default.
        gsonBuilder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
        tracker.gson = gsonBuilder.create();
        // NetworkState keeps its context, permission result and ConnectivityManager in static
        // fields. track() reads them later. tracker.networkState stays null only when a context exists
        // but the connectivity service is unavailable.
        Context trackerContext = tracker.context;
        NetworkState.context = trackerContext;
        NetworkState networkState = null;
        if (trackerContext != null) {
            // Stores the raw permission result; track compares it with PERMISSION_GRANTED before
            // it touches network state.
            NetworkState.permission = trackerContext.getPackageManager()
                    .checkPermission("android.permission.ACCESS_NETWORK_STATE", NetworkState.context.getPackageName());
            // The assignment inside the condition stores the ConnectivityManager in the static
            // field even when it is null.
            if ((NetworkState.connectivityManager = (ConnectivityManager) NetworkState.context
                    .getSystemService("connectivity")) != null) {
                networkState = NetworkState.instance;
            }
        } else {
            networkState = NetworkState.instance;
        }
        tracker.networkState = networkState;
        // The database handle stays on the tracker; the loaded list is used here only to decide
        // whether to flush.
        ArrayList storedEvents = (tracker.database = AnalyticsDatabase.getInstance(tracker.context)).loadPendingRecords();
        // Send events left over from an earlier run
        if (storedEvents != null && storedEvents.size() > 0) {
            // Events left pending are flushed with SendDelay.NONE before the tracker joins the
            // list.
            tracker.flush(SendDelay.NONE);
        }
        // Duplicates are found by exact class, so a second initialize reaches this throw because
        // the singleton is already in the list.
        for (Trackable trackable : manager.trackers) {
            if (AnalyticsTracker.class.equals(trackable.getClass())) {
                throw new IllegalArgumentException("Tracker is already added.");
            }
        }
        manager.trackers.add(tracker);
    }

    /**
     * Values shared by all trackers are computed once before the loop, and each tracker builds its
     * own payload. Names with no specific case that start with neither "rat." nor "_" are skipped,
     * and a warning is logged when no tracker submitted anything. Missing context, account id or
     * application id raises IllegalStateException after the JSON is built but before it is
     * submitted.
     */
    public final void track(AnalyticsEvent analyticsEvent) {
        // deviceInfo is set only by initialize, so calling track earlier fails here.
        String serial = deviceInfo.serial;
        String hashedSerial;
        if (serial != null) {
            // MD5 hex digest of the device identifier
            try {
                // MD5 over the identifier's bytes in the platform default charset.
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(serial.getBytes());
                byte[] digest = md5.digest();
                StringBuffer stringBuffer = new StringBuffer();
                for (int index = 0; index < digest.length; index++) {
                    // Masking with 255 turns the signed byte into 0..255, and the padding keeps
                    // two digits: byte -1 becomes "ff" and byte 10 becomes "a", padded to "0a", so
                    // the 16-byte digest gives 32 hex characters.
                    String hexString = Integer.toHexString(digest[index] & 255);
                    while (hexString.length() < 2) {
                        hexString = "0" + hexString;
                    }
                    stringBuffer.append(hexString);
                }
                hashedSerial = stringBuffer.toString();
            } catch (NoSuchAlgorithmException e) {
                Log.d("DeviceInformation", e.toString());
                // A missing MD5 provider is logged and the hash falls back to null, the same as a
                // missing identifier.
                hashedSerial = null;
            }
        } else {
            hashedSerial = null;
        }
        Date sessionStart = this.sessionStart;
        String sessionId = this.sessionId;
        String appVersion = this.appVersion;
        LaunchInfo launchInfo = this.launchInfo;
        // This is the version loaded by initialize before any upgrade write, so after an upgrade
        // it holds the old version.
        String previousVersion = (String) launchInfo.version;
        int launches = launchInfo.launches;
        Date firstUse = (Date) launchInfo.firstUse;
        Date lastUse = (Date) launchInfo.lastUse;
        Date lastUpgrade = (Date) launchInfo.lastUpgrade;
        this.receiver.getPreferences().getBoolean(AnalyticsKeys.get(1), false);
        // Added to the payload as "userid" only when the event's own parameters have not already
        // set one.
        String userId = this.receiver.getPreferences().getString(AnalyticsKeys.get(2), null);
        String loginMethod = this.receiver.getPreferences().getString(AnalyticsKeys.get(3), null);
        // "password" maps to 1, "one_tap_login" to 2, and null or any other text to 0, which
        // suppresses the login_method parameter.
        int loginType = loginMethod != null ? loginMethod.equals("password") ? 1 : loginMethod.equals("one_tap_login") ? 2 : 0 : 0;
        String logoutMethod = this.receiver.getPreferences().getString(AnalyticsKeys.get(4), null);
        // Same scheme for logout: "single" maps to 1, "all" to 2, and anything else to 0.
        int logoutType = logoutMethod != null ? logoutMethod.equals("single") ? 1 : logoutMethod.equals("all") ? 2 : 0 : 0;
        // Any stored value, even an empty string, makes visits report ref_type "push"; only a
        // missing key gives "internal".
        String refType = this.receiver.getPreferences().getString(AnalyticsKeys.get(5), null) != null ? "push" : "internal";
        // Stays false when the list is empty or every tracker skips the event with continue.
        boolean processed = false;
        for (Trackable trackable : this.trackers) {
            AnalyticsTracker analyticsTracker = (AnalyticsTracker) trackable;
            // A fresh map per tracker keeps trackers from sharing or overwriting each other's
            // payloads; now is taken per tracker and used for the day counts.
            HashMap payload = new HashMap();
            Date now = new Date();
            // Starts as the raw name; the specific cases write the same text again, while visits
            // and "rat." names replace it.
            payload.put("etype", analyticsEvent.name);
            String eventName = analyticsEvent.name;
            int eventIndex;
            // Matches on String.hashCode and then confirms with equals, since different names can
            // share a hash; unmatched names get -1 and go to the default branch.
            switch (eventName.hashCode()) {
                case -2093444338:
                    eventIndex = eventName.equals("_rem_cardinfo_scanui_scan") ? 0 : -1;
                    break;
                case -1999880354:
                    eventIndex = eventName.equals("_rem_init_launch") ? 1 : -1;
                    break;
                case -1928539113:
                    eventIndex = eventName.equals("_rem_cardinfo_scanui_manual") ? 2 : -1;
                    break;
                case -1819318351:
                    eventIndex = eventName.equals("_rem_discover_discoverpreview_tap") ? 3 : -1;
                    break;
                case -1669343132:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccexpiry_scanincorrect") ? 4 : -1;
                    break;
                case -1509433666:
                    eventIndex = eventName.equals("_rem_cardinfo_end") ? 5 : -1;
                    break;
                case -1407276745:
                    eventIndex = eventName.equals("_rem_install") ? 6 : -1;
                    break;
                case -1369951848:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccnumber_scansuccess") ? 7 : -1;
                    break;
                case -1248394274:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccexpiry_scanfailed") ? 8 : -1;
                    break;
                case -826096510:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccexpiry_scansuccess") ? 9 : -1;
                    break;
                case -673535483:
                    eventIndex = eventName.equals("_rem_login") ? 10 : -1;
                    break;
                case -664467481:
                    eventIndex = eventName.equals("_rem_visit") ? 11 : -1;
                    break;
                case -512623410:
                    eventIndex = eventName.equals("_rem_end_session") ? 12 : -1;
                    break;
                case -328312838:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccnumber_scanincorrect") ? 13 : -1;
                    break;
                case -311154215:
                    eventIndex = eventName.equals("_rem_discover_discoverpreview_visit") ? 14 : -1;
                    break;
                case 228145256:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_cctype_identificationfailed") ? 15 : -1;
                    break;
                case 582728855:
                    eventIndex = eventName.equals("_rem_launch") ? 16 : -1;
                    break;
                case 595242606:
                    eventIndex = eventName.equals("_rem_logout") ? 17 : -1;
                    break;
                case 653837137:
                    eventIndex = eventName.equals("_rem_discover_discoverpage_redirect") ? 18 : -1;
                    break;
                case 760733454:
                    eventIndex = eventName.equals("_rem_discover_discoverpage_tap") ? 19 : -1;
                    break;
                case 853725613:
                    eventIndex = eventName.equals("_rem_update") ? 20 : -1;
                    break;
                case 878454926:
                    eventIndex = eventName.equals("_rem_discover_discoverpreview_redirect") ? 21 : -1;
                    break;
                case 922500598:
                    eventIndex = eventName.equals("_rem_discover_discoverpage_visit") ? 22 : -1;
                    break;
                case 962324906:
                    eventIndex = eventName.equals("_rem_push_notify") ? 23 : -1;
                    break;
                case 1159716762:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_cctype_identificationincorrect") ? 24 : -1;
                    break;
                case 1316520068:
                    eventIndex = eventName.equals("_rem_discover_discoverpreview_showmore") ? 25 : -1;
                    break;
                case 1505008648:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_ccnumber_scanfailed") ? 26 : -1;
                    break;
                case 1996955960:
                    eventIndex = eventName.equals("_rem_cardinfo_confirmui_cctype_identificationsuccess") ? 27 : -1;
                    break;
                case 2102058280:
                    eventIndex = eventName.equals("_rem_cp_page_load") ? 28 : -1;
                    break;
                default:
                    eventIndex = -1;
                    break;
            }
            Map params = analyticsEvent.params;
            // The second switch adds only the fields specific to the matched event; the common
            // fields follow after it.
            switch (eventIndex) {
                case 0:
                    payload.put("etype", "_rem_cardinfo_scanui_scan");
                    break;
                case 1:
                    payload.put("etype", "_rem_init_launch");
                    break;
                case 2:
                    payload.put("etype", "_rem_cardinfo_scanui_manual");
                    break;
                case 3:
                    payload.put("etype", "_rem_discover_discoverpreview_tap");
                    // "cp" is added only when prApp is present; other parameters are dropped.
                    if (params != null && params.containsKey("prApp")) {
                        HashMap customParams = new HashMap();
                        customParams.put("prApp", params.get("prApp"));
                        payload.put("cp", customParams);
                    }
                    break;
                case 4:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccexpiry_scanincorrect");
                    break;
                case 5:
                    payload.put("etype", "_rem_cardinfo_end");
                    // With non-null params, "cp" is always added, even empty, and holds "result"
                    // only when card_info_end_key is present.
                    if (params != null) {
                        HashMap customParams = new HashMap();
                        if (params.containsKey("card_info_end_key")) {
                            customParams.put("result", params.get("card_info_end_key"));
                        }
                        payload.put("cp", customParams);
                    }
                    break;
                case 6: {
                    payload.put("etype", "_rem_install");
                    HashMap customParams = new HashMap();
                    Context context = analyticsTracker.context;
                    // One combined "sdk" version, when present, is reported alone; otherwise the
                    // separate modules are listed.
                    String sdkVersion = AnalyticsTracker.getModuleVersion(context, "sdk");
                    String sdkInfo;
                    if (sdkVersion != null) {
                        sdkInfo = "sdk/".concat(sdkVersion);
                    } else {
                        // List the versions of the separately bundled modules
                        StringBuffer buffer = new StringBuffer();
                        String analyticsVersion = AnalyticsTracker.getModuleVersion(context, "analytics");
                        if (analyticsVersion != null) {
                            buffer.append("analytics/".concat(analyticsVersion));
                        }
                        String userVersion = AnalyticsTracker.getModuleVersion(context, "user");
                        if (userVersion != null) {
                            buffer.append("; user/".concat(userVersion));
                        }
                        String pushVersion = AnalyticsTracker.getModuleVersion(context, "push");
                        if (pushVersion != null) {
                            buffer.append("; push/".concat(pushVersion));
                        }
                        String pingVersion = AnalyticsTracker.getModuleVersion(context, "ping");
                        if (pingVersion != null) {
                            buffer.append("; ping/".concat(pingVersion));
                        }
                        String discoverVersion = AnalyticsTracker.getModuleVersion(context, "discover");
                        if (discoverVersion != null) {
                            buffer.append("; discover/".concat(discoverVersion));
                        }
                        String feedbackVersion = AnalyticsTracker.getModuleVersion(context, "feedback");
                        if (feedbackVersion != null) {
                            buffer.append("; feedback/".concat(feedbackVersion));
                        }
                        String mockVersion = AnalyticsTracker.getModuleVersion(context, "mock");
                        if (mockVersion != null) {
                            buffer.append("; mock/".concat(mockVersion));
                        }
                        String pointsVersion = AnalyticsTracker.getModuleVersion(context, "points");
                        if (pointsVersion != null) {
                            buffer.append("; points/".concat(pointsVersion));
                        }
                        String pushVersionAgain = AnalyticsTracker.getModuleVersion(context, "push");
                        if (pushVersionAgain != null) {
                            buffer.append("; push/".concat(pushVersionAgain));
                        }
                        String contentPushVersion = AnalyticsTracker.getModuleVersion(context, "contentpush");
                        if (contentPushVersion != null) {
                            buffer.append("; contentpush/".concat(contentPushVersion));
                        }
                        String coreVersion = AnalyticsTracker.getModuleVersion(context, "core");
                        if (coreVersion != null) {
                            buffer.append("; core/".concat(coreVersion));
                        }
                        String raeEngineVersion = AnalyticsTracker.getModuleVersion(context, "raeengine");
                        if (raeEngineVersion != null) {
                            buffer.append("; raeengine/".concat(raeEngineVersion));
                        }
                        String raeIdInformationVersion = AnalyticsTracker.getModuleVersion(context, "raeidinformation");
                        if (raeIdInformationVersion != null) {
                            buffer.append("; raeidinformation/".concat(raeIdInformationVersion));
                        }
                        String raeMemberInformationVersion = AnalyticsTracker.getModuleVersion(context, "raemenberinformation");
                        if (raeMemberInformationVersion != null) {
                            buffer.append("; raemenberinformation/".concat(raeMemberInformationVersion));
                        }
                        String raePnpVersion = AnalyticsTracker.getModuleVersion(context, "raepnp");
                        if (raePnpVersion != null) {
                            buffer.append("; raepnp/".concat(raePnpVersion));
                        }
                        String deviceInformationVersion = AnalyticsTracker.getModuleVersion(context, "deviceinformation");
                        if (deviceInformationVersion != null) {
                            buffer.append("; deviceinformation/".concat(deviceInformationVersion));
                        }
                        sdkInfo = buffer.toString();
                    }
                    customParams.put("sdk_info", sdkInfo);
                    HashMap appInfo = new HashMap();
                    HashMap propertyMap = new HashMap();
                    // Copies every Java system property name and value into the install report.
                    Properties properties = System.getProperties();
                    for (String propertyName : properties.stringPropertyNames()) {
                        propertyMap.put(propertyName, properties.getProperty(propertyName));
                    }
                    appInfo.put("properties", propertyMap);
                    // Package.getPackages lists the packages known to the calling class loader,
                    // each reported by its toString form.
                    Package[] packages = Package.getPackages();
                    int packageCount = packages.length;
                    String[] packageNames = new String[packageCount];
                    for (int index = 0; index < packageCount; index++) {
                        packageNames[index] = packages[index].toString();
                    }
                    appInfo.put("packages", packageNames);
                    // Platform build fields taken from android.os.Build.
                    HashMap buildInfo = new HashMap();
                    buildInfo.put("release", Build.VERSION.RELEASE);
                    buildInfo.put("board", Build.BOARD);
                    buildInfo.put("brand", Build.BRAND);
                    buildInfo.put("device", Build.DEVICE);
                    buildInfo.put("fingerprint", Build.FINGERPRINT);
                    buildInfo.put("hardware", Build.HARDWARE);
                    buildInfo.put("id", Build.ID);
                    buildInfo.put("manufacturer", Build.MANUFACTURER);
                    buildInfo.put("model", Build.MODEL);
                    buildInfo.put("product", Build.PRODUCT);
                    buildInfo.put("security_patch", Build.VERSION.SECURITY_PATCH);
                    appInfo.put("build", buildInfo);
                    // Serialized to a JSON string here, so app_info reaches Gson as a single
                    // string value, not a nested object.
                    customParams.put("app_info", new JSONObject(appInfo).toString());
                    payload.put("cp", customParams);
                    break;
                }
                case 7:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccnumber_scansuccess");
                    break;
                case 8:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccexpiry_scanfailed");
                    break;
                case 9:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccexpiry_scansuccess");
                    break;
                case 10:
                    payload.put("etype", "_rem_login");
                    // login_method is sent only for the two recognised methods; with any other
                    // stored value the event goes out without "cp".
                    if (loginType != 0) {
                        HashMap customParams = new HashMap();
                        String method;
                        if (loginType == 1) {
                            method = "password";
                        } else {
                            if (loginType != 2) {
                                throw null;
                            }
                            method = "one_tap_login";
                        }
                        customParams.put("login_method", method);
                        payload.put("cp", customParams);
                    }
                    break;
                case 11: {
                    // Page visits are reported as "pv", with the page id taken from
                    // params["page_id"], else the tracker context's class name.
                    payload.put("etype", "pv");
                    String pageName = params != null ? (String) params.get("page_id") : null;
                    // Falls back to the tracker context's class name when the event gives no
                    // page_id.
                    if (pageName == null) {
                        pageName = analyticsTracker.context.getClass().getName();
                    }
                    payload.put("pgn", pageName);
                    // lastPage on the tracker links consecutive visits: the first visit has no
                    // "ref", and visiting A then B sends B with ref A.
                    String lastPage = analyticsTracker.lastPage;
                    if (lastPage != null) {
                        payload.put("ref", lastPage);
                    }
                    analyticsTracker.lastPage = pageName;
                    HashMap customParams = new HashMap();
                    // ref_type comes from the push marker read before the loop.
                    customParams.put("ref_type", refType);
                    payload.put("cp", customParams);
                    break;
                }
                case 12:
                    payload.put("etype", "_rem_end_session");
                    break;
                case 13:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccnumber_scanincorrect");
                    break;
                case 14:
                    payload.put("etype", "_rem_discover_discoverpreview_visit");
                    break;
                case 15:
                    payload.put("etype", "_rem_cardinfo_confirmui_cctype_identificationfailed");
                    break;
                case 16: {
                    payload.put("etype", "_rem_launch");
                    HashMap customParams = new HashMap();
                    // firstUse and lastUse are the values initialize loaded before saving this
                    // launch, so the day counts are measured to the previous launch.
                    customParams.put("days_since_first_use", AnalyticsKeys.daysSince(firstUse, now));
                    customParams.put("days_since_last_use", AnalyticsKeys.daysSince(lastUse, now));
                    payload.put("cp", customParams);
                    break;
                }
                case 17:
                    payload.put("etype", "_rem_logout");
                    // logout_method is sent only for "single" or "all"; otherwise "cp" is left
                    // out.
                    if (logoutType != 0) {
                        HashMap customParams = new HashMap();
                        String method;
                        if (logoutType == 1) {
                            method = "single";
                        } else {
                            if (logoutType != 2) {
                                throw null;
                            }
                            method = "all";
                        }
                        customParams.put("logout_method", method);
                        payload.put("cp", customParams);
                    }
                    break;
                case 18:
                    payload.put("etype", "_rem_discover_discoverpage_redirect");
                    // With non-null params, "cp" is always added, holding whichever of prApp and
                    // prStoreUrl are present.
                    if (params != null) {
                        HashMap customParams = new HashMap();
                        if (params.containsKey("prApp")) {
                            customParams.put("prApp", params.get("prApp"));
                        }
                        if (params.containsKey("prStoreUrl")) {
                            customParams.put("prStoreUrl", params.get("prStoreUrl"));
                        }
                        payload.put("cp", customParams);
                    }
                    break;
                case 19:
                    payload.put("etype", "_rem_discover_discoverpage_tap");
                    if (params != null && params.containsKey("prApp")) {
                        HashMap customParams = new HashMap();
                        customParams.put("prApp", params.get("prApp"));
                        payload.put("cp", customParams);
                    }
                    break;
                case 20: {
                    // Uses the pre-upgrade values that initialize left in memory: the old version,
                    // the launch count before this launch, and the last upgrade time.
                    payload.put("etype", "_rem_update");
                    HashMap customParams = new HashMap();
                    customParams.put("previous_version", previousVersion);
                    customParams.put("launches_since_last_upgrade", Integer.valueOf(launches));
                    customParams.put("days_since_last_upgrade", AnalyticsKeys.daysSince(lastUpgrade, now));
                    payload.put("cp", customParams);
                    break;
                }
                case 21:
                    payload.put("etype", "_rem_discover_discoverpreview_redirect");
                    if (params != null) {
                        HashMap customParams = new HashMap();
                        if (params.containsKey("prApp")) {
                            customParams.put("prApp", params.get("prApp"));
                        }
                        if (params.containsKey("prStoreUrl")) {
                            customParams.put("prStoreUrl", params.get("prStoreUrl"));
                        }
                        payload.put("cp", customParams);
                    }
                    break;
                case 22:
                    payload.put("etype", "_rem_discover_discoverpage_visit");
                    break;
                case 23:
                    payload.put("etype", "_rem_push_notify");
                    // tracking_id is renamed to push_notify_value in "cp".
                    if (params != null && params.containsKey("tracking_id")) {
                        HashMap customParams = new HashMap();
                        customParams.put("push_notify_value", params.get("tracking_id"));
                        payload.put("cp", customParams);
                    }
                    break;
                case 24:
                    payload.put("etype", "_rem_cardinfo_confirmui_cctype_identificationincorrect");
                    break;
                case 25:
                    payload.put("etype", "_rem_discover_discoverpreview_showmore");
                    break;
                case 26:
                    payload.put("etype", "_rem_cardinfo_confirmui_ccnumber_scanfailed");
                    break;
                case 27:
                    payload.put("etype", "_rem_cardinfo_confirmui_cctype_identificationsuccess");
                    break;
                case 28:
                    payload.put("etype", "_rem_cp_page_load");
                    if (params != null) {
                        // The params map itself is passed on as "cp", without copying or
                        // filtering.
                        payload.put("cp", params);
                    }
                    break;
                default:
                    // For "rat." names every occurrence of "rat." is removed to form etype
                    // ("rat.click" becomes "click"), and params are merged at the top level, so
                    // they can set userid, while the common fields written below overwrite any
                    // params with the same keys.
                    if (eventName.startsWith("rat.")) {
                        payload.remove("etype");
                        payload.put("etype", eventName.replace("rat.", ""));
                        if (params != null) {
                            payload.putAll(params);
                        }
                    } else if (eventName.startsWith("_")) {
                        if (params != null) {
                            payload.put("cp", params);
                        }
                    } else {
                        // Events of other kinds are not handled by this tracker
                        continue;
                    }
                    break;
            }
            // A userid already placed by merged params wins over the stored user id.
            if (userId != null && payload.get("userid") == null) {
                payload.put("userid", userId);
            }
            // Account and application ids come from the tracker; values of 0 or less make the
            // checks below throw.
            payload.put("acc", analyticsTracker.accountId);
            payload.put("aid", analyticsTracker.applicationId);
            payload.put("ckp", hashedSerial);
            payload.put("cks", sessionId);
            // Online means the network permission was granted and an active network is connected
            // or connecting; NetworkState.context was set by initialize.
            ConnectivityManager connectivityManager = (ConnectivityManager) NetworkState.context.getSystemService("connectivity");
            boolean online = NetworkState.permission == PackageManager.PERMISSION_GRANTED && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            // "ltm" is the session start in GMT, not the event time, so every event in a session
            // carries the same value.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            payload.put("ltm", dateFormat.format(sessionStart));
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            // Time zone offset in hours
            payload.put("tzo", Calendar.getInstance().getTimeZone().getOffset(timeInMillis) / 3600000.0f);
            Context context = analyticsTracker.context;
            // Default display size, sent as for example "1080x1920", or "0x0" when the tracker has
            // no context.
            Display defaultDisplay = context != null ? ((WindowManager) context.getSystemService("window")).getDefaultDisplay() : null;
            int width;
            int height;
            if (defaultDisplay != null) {
                width = defaultDisplay.getWidth();
                height = defaultDisplay.getHeight();
            } else {
                height = 0;
                width = 0;
            }
            payload.put("res", Integer.toString(width) + "x" + Integer.toString(height));
            payload.put("cks", sessionId);
            payload.put("ckp", hashedSerial);
            payload.put("ua", analyticsTracker.context.getPackageName() + "/" + appVersion);
            payload.put("online", Boolean.valueOf(online));
            // Event time in whole seconds since the epoch.
            payload.put("ts1", Long.valueOf(System.currentTimeMillis() / 1000));
            Context batteryContext = analyticsTracker.context;
            // Registering a null receiver for the sticky battery broadcast returns its last intent
            // without registering anything.
            Intent batteryIntent = batteryContext != null ? batteryContext.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")) : null;
            double level;
            int scale;
            if (batteryIntent != null) {
                level = batteryIntent.getIntExtra("level", -1);
                scale = batteryIntent.getIntExtra("scale", -1);
            } else {
                level = -1.0d;
                scale = -1;
            }
            double batteryPercent;
            // Example: level 45 and scale 100 give 45.0, sent as "45.0"; a missing or invalid
            // reading gives -1 and is sent as an empty string.
            if (level >= 0.0d && scale > 0) {
                batteryPercent = (level * 100.0d) / scale;
            } else {
                batteryPercent = -1.0d;
            }
            payload.put("mbat", batteryPercent == -1.0d ? "" : Double.toString(batteryPercent));
            payload.put("mos", "Android " + Build.VERSION.RELEASE);
            Context displayContext = analyticsTracker.context;
            Display orientationDisplay = displayContext != null ? ((WindowManager) displayContext.getSystemService("window")).getDefaultDisplay() : null;
            // 1 when the display is narrower than tall, 2 otherwise including square, and 0 when
            // there is no display.
            payload.put("mori", orientationDisplay != null ? orientationDisplay.getWidth() < orientationDisplay.getHeight() ? 1 : 2 : 0);
            // Uses the ConnectivityManager that initialize stored in the static field, and only
            // after checking the stored permission.
            NetworkInfo activeNetworkInfo = NetworkState.permission == PackageManager.PERMISSION_GRANTED ? NetworkState.connectivityManager.getActiveNetworkInfo() : null;
            // 1 for Wi-Fi, 2 for 2G and 3 for 3G mobile subtypes, -1 otherwise
            int networkType;
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = 1;
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only the listed mobile subtypes are classed as 2G or 3G; all other subtypes,
                    // and other network types, report -1.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkType = 3;
                            break;
                        default:
                            networkType = -1;
                            break;
                    }
                } else {
                    networkType = -1;
                }
            } else {
                networkType = -1;
            }
            payload.put("mnetw", Integer.valueOf(networkType));
            Context phoneContext = analyticsTracker.context;
            TelephonyManager telephonyManager = phoneContext != null ? (TelephonyManager) phoneContext.getSystemService("phone") : null;
            // Carrier name from TelephonyManager, or an empty string when there is no context.
            payload.put("mcn", telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "");
            Context localeContext = analyticsTracker.context;
            // Default locale of the context configuration, for example "en_US".
            payload.put("dln", localeContext != null ? localeContext.getResources().getConfiguration().locale.toString() : "");
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The prefix check is case-sensitive: manufacturer "Acme" and model "X1" give "Acme
            // X1", while model "Acme X1" stays unchanged.
            if (!model.startsWith(manufacturer)) {
                model = manufacturer + " " + model;
            }
            payload.put("model", model);
            // Status comes from the same sticky battery intent used for the level above.
            int batteryStatus = analyticsTracker.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))
                    .getIntExtra("status", -1);
            // Charging or full counts as powered
            payload.put("powerstatus", Integer.valueOf(batteryStatus != BatteryManager.BATTERY_STATUS_CHARGING && batteryStatus != BatteryManager.BATTERY_STATUS_FULL ? 0 : 1));
            payload.put("app_name", analyticsTracker.context.getPackageName());
            payload.put("app_ver", appVersion);
            payload.put("ver", "4.4.0");
            // Serialized with the tracker's Gson, which includes the JSONObject adapter registered
            // in initialize.
            String json = analyticsTracker.gson.toJson(payload);
            if (analyticsTracker.context == null) {
                // These checks run after the payload is built; a throw here stops the loop for any
                // remaining trackers and also skips the warning below.
                throw new IllegalStateException("Context is null. Forgot to call AnalyticsManager.INSTANCE.initialize()");
            }
            if (analyticsTracker.accountId <= 0) {
                throw new IllegalStateException("Forgot to call AnalyticsManager.INSTANCE.setAccountId()");
            }
            if (analyticsTracker.applicationId <= 0) {
                throw new IllegalStateException("Forgot to call AnalyticsManager.INSTANCE.setApplicationId()");
            }
            // The JSON string is handed to the tracker's executor through a SendTask; processed is
            // set only after a successful submit.
            SendTask sendTask = new SendTask(analyticsTracker, 4, json);
            analyticsTracker.executor.submit(sendTask);
            processed = true;
        }
        // Reached with nothing submitted when the tracker list is empty or the event name was
        // skipped by every tracker.
        if (!processed) {
            Log.w(tag, "No tracker processed event: " + analyticsEvent.name);
        }
    }
}
