/*
 * Maps a small numeric key to a broadcast extra name; only 5 is known.
 */
package extras;

/**
 * Names of the broadcast extras EventReceiver reads under a name other than its preference key.
 */
public final class ExtraKeys {

    /**
     * 5 is the easy id that the login service sends with the user.easyid broadcast.
     */
    public static String extraName(int n) {
        if (n == 5) {
            return "easyid";
        }
        // Any other number is a programming error and throws.
        throw new IllegalArgumentException("extra " + n);
    }
}
