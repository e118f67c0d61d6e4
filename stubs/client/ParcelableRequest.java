// Stand-in for a Play services request parcel (not served on Maven Central): a request written into a
// binder call.
package client;

import android.os.Parcelable;

public interface ParcelableRequest extends Parcelable {
}
