// Stand-in for the Maps SDK's Marker (not served on Maven Central): a marker, reached through its
// delegate.
package markers;

import delegates.MarkerDelegate;

public class MapMarker {
    public final MarkerDelegate delegate;

    public MapMarker(MarkerDelegate delegate) {
        this.delegate = delegate;
    }
}
