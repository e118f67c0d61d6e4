/*
 * Volley error listener that starts a repeating timer for retries; the timer is handed to the
 * RetryTask it runs.
 */
package callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;

import jp.co.valvilio.sdtd.analytics.AnalyticsTracker;
import jp.co.valvilio.sdtd.analytics.RetryTask;

/**
 * A batch failed: its rows stay stored, and unless a retry is running already, RetryTask sends
 * them again every flushInterval seconds (at most three times).
 */
public final class SendErrorListener implements Response.ErrorListener {
    public final AnalyticsTracker tracker;

    public SendErrorListener(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The retrying flag keeps a second failure from starting a second timer.
        if (!tracker.retrying) {
            Timer timer = new Timer();
            // Seconds to milliseconds: a flushInterval of 30 gives 30000, and the first retry
            // waits one full period.
            long period = tracker.flushInterval * 1000;
            timer.schedule(new RetryTask(tracker, timer), period, period);
        }
    }
}
