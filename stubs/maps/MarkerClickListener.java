// Stand-in for the Maps SDK's GoogleMap.OnMarkerClickListener (not served on Maven Central); true
// means the click was handled. DispatchAdapter implements it too.
package maps;

import markers.MapMarker;

public interface MarkerClickListener {
    boolean onMarkerClick(MapMarker marker);
}
