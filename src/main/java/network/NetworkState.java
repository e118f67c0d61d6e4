/*
 * Process-wide holder whose fields are all static, so every reader shares one state; the singleton
 * instance carries no state of its own.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

import config.Settings;

/**
 * Filled by AnalyticsManager.initialize and read by track: the context, whether
 * ACCESS_NETWORK_STATE is granted (0) and the connectivity service.
 */
public final class NetworkState implements Settings {
    public static final NetworkState instance = new NetworkState();
    public static Context context;
    /**
     * -1 means not yet checked; 0 is PackageManager.PERMISSION_GRANTED.
     */
    public static int permission = -1;
    public static ConnectivityManager connectivityManager;
}
