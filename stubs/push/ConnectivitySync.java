// Stand-in for Firebase Messaging's sync task behind EventReceiver mode 1 (not served on Maven
// Central): a job that waits for the device to be connected, then runs through its messaging
// instance.
package push;

public abstract class ConnectivitySync implements Runnable {
    /** The FirebaseMessaging instance the sync belongs to. */
    public Object firebaseMessaging;

    public abstract boolean isDeviceConnected();
}
