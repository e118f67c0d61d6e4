// Stand-in for androidx.window's sidecar/extension backend (not served on Maven Central): the
// activities' layout registrations it hands layout changes to.
package windowlayout;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LayoutBackend {
    public final CopyOnWriteArrayList<LayoutRegistration> registrations = new CopyOnWriteArrayList<>();
}
