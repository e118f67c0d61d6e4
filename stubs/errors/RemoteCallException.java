// Stand-in for Play services' RuntimeRemoteException (not served on Maven Central): a failed binder
// call, unchecked.
package errors;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException {
    public RemoteCallException(RemoteException cause) {
        super(cause);
    }
}
