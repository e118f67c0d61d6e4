// Stand-in for maps-utils' DefaultClusterRenderer (not served on Maven Central): which item each
// marker shows, and who is told when an item's marker is clicked.
package clustering;

import java.util.HashMap;
import java.util.Map;

import markers.MapMarker;

public class ItemRenderer {
    public ItemClickListener mItemClickListener;
    public final MarkerCache mMarkerCache = new MarkerCache();

    /** Told of a click on an item's marker; true means it was handled. */
    public interface ItemClickListener {
        boolean onClusterItemClick(MapItem item);
    }

    /** The items shown by the markers. */
    public static final class MarkerCache {
        public final Map<MapMarker, MapItem> markerToItem = new HashMap<>();
    }
}
