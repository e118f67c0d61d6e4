// Stand-in for Play services' GmsClient (not served on Maven Central): a client bound to a Play
// service, whose binder interface calls go through.
package client;

import android.os.IInterface;

public class BaseClient {
    /** Set once the service is connected. */
    public IInterface service;

    public IInterface getService() {
        // Only this field is checked; Play services' client also throws DeadObjectException while
        // it is disconnecting.
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
