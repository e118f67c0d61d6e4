// Stand-in for the Play-services measurement logger (not served on Maven Central): an error and an
// info channel writing to the Android log.
package measurement;

import android.util.Log;

public final class MeasurementLogger {
    public final Channel errors = new Channel(Log.ERROR);
    public final Channel info = new Channel(Log.INFO);

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
