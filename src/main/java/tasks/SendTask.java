/*
 * Runs on whatever executor is given this task and hands one event, held as JSON text, to the
 * tracker's saveEvent. Text that is not valid JSON becomes an IllegalArgumentException on the
 * running thread, so the event is never saved.
 */
package tasks;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.valvilio.sdtd.analytics.AnalyticsTracker;

/**
 * Run on the tracker's executor by track: stores one shaped event, which then gets sent.
 */
public final class SendTask implements Runnable {
    public final AnalyticsTracker tracker;
    public final int kind;
    public final String json;

    public SendTask(AnalyticsTracker tracker, int kind, String json) {
        this.tracker = tracker;
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            tracker.saveEvent(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
