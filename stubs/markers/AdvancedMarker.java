// Stand-in for the Maps SDK's AdvancedMarker (not served on Maven Central): the marker made from
// options of kind 1.
package markers;

import delegates.MarkerDelegate;

public final class AdvancedMarker extends MapMarker {
    public AdvancedMarker(MarkerDelegate delegate) {
        super(delegate);
    }
}
