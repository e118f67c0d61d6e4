/*
 * Turns an event number into its full broadcast action by reading a fixed table and putting one
 * shared namespace in front of the entry.
 */
package actions;

/**
 * The local broadcast actions the analytics receiver listens to, numbered as EventReceiver numbers
 * them; 5 has no action.
 */
public final class ReceiverActions {
    /**
     * Entry i holds number i + 1, so the 25 entries cover numbers 1 to 25.
     */
    private static final String[] EVENTS = {
        "user.login", "user.logout", "user.easyid", "push.notify", null,
        "discover.visitpreview", "discover.redirectpreview", "discover.showmorepreview", "discover.tappreview",
        "discover.visitpage", "discover.redirectpage", "discover.tappage",
        "cardinfo.number.scanned", "cardinfo.number.scan.failed", "cardinfo.scanui.user.manual",
        "cardinfo.session.end", "cardinfo.scanui.user.scan", "cardinfo.cardtype.identified",
        "cardinfo.cardtype.identify.failed", "cardinfo.expiry.scanned", "cardinfo.expiry.scan.failed",
        "cardinfo.cardtype.modified", "cardinfo.number.modified", "cardinfo.expiry.modified",
        "contentpush.pageload"
    };

    public static String name(int n) {
        // Example: name(1) reads entry 0, "user.login"; 0 or 26 throws
        // ArrayIndexOutOfBoundsException.
        String event = EVENTS[n - 1];
        return event == null ? null : "com.rakuten.esd.sdk.events." + event;
    }
}
