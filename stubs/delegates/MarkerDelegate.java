// Stand-in for the Maps SDK's IMarkerDelegate (not served on Maven Central): a marker on the map's side.
package delegates;

import android.os.IInterface;

public interface MarkerDelegate extends IInterface {
}
