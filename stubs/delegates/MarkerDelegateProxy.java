// Stand-in for the Maps SDK's IMarkerDelegate proxy (not served on Maven Central): calls to a marker
// over its binder.
package delegates;

import android.os.IBinder;

import core.BaseProxy;

public final class MarkerDelegateProxy extends BaseProxy implements MarkerDelegate {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    public MarkerDelegateProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
