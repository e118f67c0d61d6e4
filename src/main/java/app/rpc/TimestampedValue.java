/*
 * Pairs an index with the elapsedRealtime clock at creation, a boot-relative time unaffected by
 * wall-clock changes; the no-argument form gives zero for both.
 */
package app.rpc;

import android.os.SystemClock;

public final class TimestampedValue {

    public final int index;
    public final long timestamp;

    public TimestampedValue() {
        index = 0;
        timestamp = 0;
    }

    public TimestampedValue(int index) {
        this.index = index;
        this.timestamp = SystemClock.elapsedRealtime();
    }
}
