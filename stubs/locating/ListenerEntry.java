// Stand-in for a location listener registration (not served on Maven Central): the context it was
// made in and the tracker whose status listener hears that location went off.
package locating;

import android.content.Context;

import status.StatusListener;

public final class ListenerEntry {
    public final Context context;
    public final Tracker tracker;

    public ListenerEntry(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    /** Holds the listener told of location status changes (may be null). */
    public static final class Tracker {
        public StatusListener listener;
    }
}
