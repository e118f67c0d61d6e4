// Stand-in for the data-transport TransportScheduleCallback (not served on Maven Central) under the
// name and kind DispatchAdapter passes: kind 9 logs an event that could not be sent.
package handlers;

import android.util.Log;

public final class ScheduleCallback {
    public final int kind;

    public ScheduleCallback(int kind) {
        this.kind = kind;
    }

    public void onSchedule(Exception error) {
        if (error != null) {
            Log.e("FirebaseSessions", "Error logging Session Start event to DataTransport: ", error);
        }
    }
}
