// Stand-in for the Maps SDK's GoogleMap.OnInfoWindowClickListener (not served on Maven Central).
package maps;

import markers.MapMarker;

public interface InfoWindowClickListener {
    void onInfoWindowClick(MapMarker marker);
}
