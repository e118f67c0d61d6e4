// Stand-in for the Maps SDK's GoogleMap.OnMarkerDragListener (not served on Maven Central).
package maps;

import markers.MapMarker;

public interface MarkerDragListener {
    void onMarkerDragStart(MapMarker marker);

    void onMarkerDrag(MapMarker marker);

    void onMarkerDragEnd(MapMarker marker);
}
