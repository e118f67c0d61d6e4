// Stand-in for androidx.window's WindowLayoutInfo (not served on Maven Central): the display features
// (folds, hinges) of a window.
package layout;

import java.util.List;

public final class LayoutInfo {
    public final List<Object> displayFeatures;

    public LayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
