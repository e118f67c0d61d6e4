/*
 * Volley success listener that moves the follow-up work onto the tracker's executor, where it runs
 * as a Runnable.
 */
package callback;

import com.android.volley.Response;

import jp.co.valvilio.sdtd.analytics.AnalyticsTracker;
import jp.co.valvilio.sdtd.analytics.DeleteRecordsTask;
import jp.co.valvilio.sdtd.analytics.SendDelay;

/**
 * The collector took a batch of count rows: on the tracker's executor the rows are deleted, the
 * tracker is freed and what is left gets sent.
 */
public final class SendSuccessListener implements Response.Listener, Runnable {
    public final int count;
    public final AnalyticsTracker tracker;

    public SendSuccessListener(int count, AnalyticsTracker tracker) {
        this.count = count;
        this.tracker = tracker;
    }

    @Override
    public final void onResponse(Object response) {
        // Volley delivers responses on the main thread, so the database work is handed to the
        // executor.
        tracker.executor.submit(this);
    }

    @Override
    public final void run() {
        // Order matters: the sent rows are deleted first, then busy is cleared, then pending rows
        // are looked up, and a non-null result starts an immediate flush.
        new DeleteRecordsTask(tracker, count).call();
        tracker.busy = false;
        if (tracker.database.loadPendingRecords() != null) {
            tracker.flush(SendDelay.NONE);
        }
    }
}
