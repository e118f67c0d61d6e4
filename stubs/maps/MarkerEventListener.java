// Stand-in for the Maps SDK's per-marker info-window listener (not served on Maven Central) that the
// marker manager forwards.
package maps;

import markers.MapMarker;

public interface MarkerEventListener {
    void onMarkerEvent(MapMarker marker);
}
