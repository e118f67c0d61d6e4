/*
 * A timer job for retrying uploads. It runs repeated immediate flushes and cancels its Timer after
 * the fourth run or once the tracker has opted out.
 */
package jp.co.valvilio.sdtd.analytics;

import java.util.Timer;
import java.util.TimerTask;

public final class RetryTask extends TimerTask {
    public final AnalyticsTracker tracker;
    public final Timer timer;
    public int attempts = 0;

    public RetryTask(AnalyticsTracker tracker, Timer timer) {
        this.tracker = tracker;
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.tracker.retrying = true;
        // Runs 1 to 3 clear busy and flush. Run 4 cancels the timer. When opted out, attempts is
        // not incremented.
        if (!this.tracker.optedOut && ++this.attempts != 4) {
            this.tracker.busy = false;
            this.tracker.flush(SendDelay.NONE);
            return;
        }
        this.timer.cancel();
        this.tracker.retrying = false;
        this.tracker.busy = false;
    }
}
