/*
 * Formats the current time as text for the barcode API.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device clock as the barcode API reads it, so the server can tell when it is far off.
 */
public final class ClockUtils {

    private ClockUtils() {
    }

    /** Now, in the API's date format yyyy-MM-dd'T'HH:mm:ssZZZZZ and the device's time zone. */
    public static String getClientClock() {
        // A new SimpleDateFormat is made on every call because instances are not thread-safe. The
        // default time zone applies because none is set.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.JAPAN).format(new Date());
    }
}
