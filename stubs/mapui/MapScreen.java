// Stand-in for a maps plug-in's map controller (not served on Maven Central): it passes an info
// window tap on to its listener, through the accessor TaggedDispatcher calls (access$400).
package mapui;

public final class MapScreen {
    public Runnable infoWindowTapListener;

    public static void access$400(MapScreen screen) {
        if (screen.infoWindowTapListener != null) {
            screen.infoWindowTapListener.run();
        }
    }
}
