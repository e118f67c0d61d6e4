/*
 * Runs a delayed flush from a Timer, doing what the immediate branch of AnalyticsTracker.flush
 * does: it loads up to 16 records, stores them on the tracker, and queues one POST whose listeners
 * receive the record count. Because the tracker's busy flag was already set when this task was
 * scheduled, the task clears it only when there is nothing to send.
 */
package jp.co.valvilio.sdtd.analytics;

import callback.SendErrorListener;
import callback.SendSuccessListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.TimerTask;

public final class FlushTask extends TimerTask {
    public final AnalyticsTracker tracker;

    public FlushTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        ArrayList records = this.tracker.database.loadPendingRecords();
        this.tracker.pendingRecords = records;
        if (records != null && records.size() > 0) {
            int recordCount = this.tracker.pendingRecords.size();
            String requestBody = this.tracker.pendingRecords.toString();
            SendSuccessListener listener = new SendSuccessListener(recordCount, this.tracker);
            SendErrorListener errorListener = new SendErrorListener(this.tracker);
            AnalyticsRequest analyticsRequest = new AnalyticsRequest(listener, errorListener);
            analyticsRequest.setMethod(Request.Method.POST);
            analyticsRequest.setUrl(AnalyticsManager.instance.debugEnv ? "https://stg.tracker.example/" : "https://tracker.example/");
            analyticsRequest.body = requestBody;
            // busy stays set after the request is queued.
            this.tracker.requestQueue.add(analyticsRequest);
            return;
        }
        this.tracker.busy = false;
    }
}
