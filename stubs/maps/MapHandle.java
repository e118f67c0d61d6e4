// Stand-in for the Maps SDK's GoogleMap (not served on Maven Central): a map, reached through its
// delegate's binder.
package maps;

import core.BaseProxy;

public final class MapHandle {
    public final BaseProxy delegate;

    public MapHandle(BaseProxy delegate) {
        this.delegate = delegate;
    }
}
