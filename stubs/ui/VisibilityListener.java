// Stand-in for Material's swipe-dismiss target (not served on Maven Central) under the name
// DispatchAdapter's swipe role calls: told the bar was dismissed, with the dismiss event (0: swipe).
package ui;

public interface VisibilityListener {
    void onVisibilityChanged(int event);
}
