// Stand-in for the Maps SDK's GoogleMap.OnInfoWindowLongClickListener (not served on Maven Central),
// which the marker manager forwards.
package maps;

import markers.MapMarker;

public interface InfoWindowLongClickListener {
    void onInfoWindowLongClick(MapMarker marker);
}
