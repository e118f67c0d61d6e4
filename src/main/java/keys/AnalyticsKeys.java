/*
 * Maps small numbers to preference key names and counts whole days between two dates.
 */
package keys;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Keys of the external-information preferences that EventReceiver writes and track reads; 3 and 4
 * are also the names of the login and logout broadcasts' extras.
 */
public final class AnalyticsKeys {

    /**
     * 1 logged-in flag, 2 user id, 3 login method, 4 logout method, 5 push tracking JSON.
     */
    public static String get(int n) {
        switch (n) {
            case 1:
                return "loggedIn";
            case 2:
                return "userId";
            case 3:
                return "loginMethod";
            case 4:
                return "logoutMethod";
            case 5:
                return "pushTracking";
            default:
                // Any other number is a programming error and throws.
                throw new IllegalArgumentException("external information key " + n);
        }
    }

    /**
     * Whole days from one time to a later one: 47 hours give 1.
     */
    public static long daysSince(Date from, Date to) {
        // Truncates toward zero, so a partial day is dropped: 23 h gives 0. A to before from gives
        // zero or a negative count, for example -25 h gives -1.
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }
}
