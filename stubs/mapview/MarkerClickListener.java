// Stand-in for the Maps SDK's GoogleMap.OnMarkerClickListener (not served on Maven Central) under the
// name DispatchAdapter implements; true means the click was handled.
package mapview;

import model.MapMarker;

public interface MarkerClickListener {
    boolean onMarkerClick(MapMarker marker);
}
