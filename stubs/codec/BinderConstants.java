// Stand-in for Play services' binder parcel helper constants (not served on Maven Central): the flag
// of a call that expects no reply.
package codec;

import android.os.IBinder;

public final class BinderConstants {
    public static final int flag = IBinder.FLAG_ONEWAY;

    private BinderConstants() {}
}
