// Stand-in for a maps plug-in's map controller (not served on Maven Central): it passes an info
// window tap on to its listener when TaggedDispatcher reports one.
package mapui;

public final class MapScreen {
    public Runnable infoWindowTapListener;

    public static void onInfoWindowTap(MapScreen screen) {
        if (screen.infoWindowTapListener != null) {
            screen.infoWindowTapListener.run();
        }
    }
}
