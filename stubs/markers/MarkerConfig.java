// Stand-in for the Maps SDK's MarkerOptions (not served on Maven Central): the options a marker is
// added with, sent as a parcelable; kind 1 asks for an advanced marker.
package markers;

import android.os.Parcelable;

public abstract class MarkerConfig implements Parcelable {
    public int kind;
}
