// Stand-in for the Maps SDK's IMarkerDelegate stub (not served on Maven Central, where it carries this
// name): the marker interface of a binder, local or through a proxy.
package com.google.android.gms.internal.maps;

import android.os.IBinder;
import android.os.IInterface;

import delegates.MarkerDelegate;
import delegates.MarkerDelegateProxy;

public final class zzac {
    private zzac() {
    }

    public static MarkerDelegate zzb(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(MarkerDelegateProxy.DESCRIPTOR);
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : new MarkerDelegateProxy(binder);
    }
}
