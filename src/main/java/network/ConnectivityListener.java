/*
 * A single callback; implementers get the latest connected flag once per broadcast.
 */
package network;

/**
 * Told by EventReceiver (default mode) whether the device is connected after each
 * connectivity broadcast.
 */
public interface ConnectivityListener {
    void onNetworkChanged(boolean connected);
}
