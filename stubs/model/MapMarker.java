// Stand-in for the Maps SDK's Marker (not served on Maven Central) under the name DispatchAdapter's
// cluster-click role takes: the same marker as markers.MapMarker.
package model;

import delegates.MarkerDelegate;

public class MapMarker extends markers.MapMarker {
    public MapMarker(MarkerDelegate delegate) {
        super(delegate);
    }
}
