/*
 * A process-wide tracker that stores events as rows in AnalyticsDatabase and uploads them in
 * batches of up to 16 through a Volley RequestQueue. saveEvent inserts a row and then calls flush.
 * flush either schedules a FlushTask on a new Timer or sends a batch at once. The busy flag allows
 * only one flush in flight at a time, and RetryTask clears it before its own flush. context,
 * database and requestQueue start as null and must be assigned before saveEvent or flush is
 * called.
 */
package jp.co.valvilio.sdtd.analytics;

import callback.SendErrorListener;
import callback.SendSuccessListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.gson.Gson;

import config.Settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AnalyticsTracker implements Trackable {
    public static final AnalyticsTracker instance = new AnalyticsTracker();
    public Context context;
    public Gson gson;

    public AnalyticsDatabase database;
    /**
     * Holds the batch loaded by the most recent flush or FlushTask, replaced on each load.
     */
    public ArrayList pendingRecords;

    public RequestQueue requestQueue;
    public ExecutorService executor;
    public Settings networkState;

    public long sessionTimeout = 477;
    public long accountId;
    public long applicationId;
    public String lastPage;

    public long flushInterval = 1;
    public boolean retrying = false;
    public boolean optedOut = false;
    public boolean busy = false;
    public String sessionId = null;
    public SendDelay sendDelay = SendDelay.ONE_MINUTE;

    public AnalyticsTracker() {
        executor = Executors.newFixedThreadPool(10);
    }

    public static String getModuleVersion(Context context, String name) {
        try {
            String versionName = name.concat("__version");
            int identifier = context.getResources().getIdentifier(versionName, "string", context.getPackageName());
            return context.getString(identifier);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns at once while busy. After a request is queued, busy stays true, so further calls are
     * ignored until it is reset.
     */
    public final synchronized void flush(SendDelay delay) {

        if (busy) {
            return;
        }
        busy = true;
        if (delay.seconds > 0) {
            FlushTask task = new FlushTask(this);
            Timer timer = new Timer();
            long seconds = Math.max(0, delay.seconds);
            // The delay is capped at 60 seconds: ONE_MINUTE schedules the task after 60000 ms, and
            // a delay of 90 would also wait 60 seconds.
            seconds = Math.min(seconds, 60);
            timer.schedule(task, seconds * 1000);
        } else {
            ArrayList records = database.loadPendingRecords();
            pendingRecords = records;
            if (records != null && records.size() > 0) {
                int recordCount = pendingRecords.size();
                // ArrayList.toString joins the JSON strings as "[{...}, {...}]", and that text
                // becomes the request body.
                String requestBody = pendingRecords.toString();

                SendSuccessListener listener = new SendSuccessListener(recordCount, this);
                SendErrorListener errorListener = new SendErrorListener(this);

                AnalyticsRequest analyticsRequest = new AnalyticsRequest(listener, errorListener);

                analyticsRequest.setMethod(Request.Method.POST);

                analyticsRequest.setUrl(AnalyticsManager.instance.debugEnv ? "https://stg.tracker.example/" : "https://tracker.example/");
                analyticsRequest.body = requestBody;
                requestQueue.add(analyticsRequest);
            } else {
                // With nothing to send, busy is cleared here, so the next call can try again.
                busy = false;
            }
        }
    }

    public final void saveEvent(JSONObject jsonObject) {
        AnalyticsDatabase database = this.database;
        int recordCount = 0;
        // If the count query fails, recordCount stays 0 and the insert still goes ahead.
        countRecords: {
            Cursor cursor;
            try {
                cursor = database.database.query("rakuten_analytics", null, null, null, null, null, null);
            } catch (SQLException e) {
                break countRecords;
            }
            recordCount = cursor.getCount();
            cursor.close();
        }
        // Stop storing events once the table holds more than 5000 records
        if (recordCount <= 5000) {
            AnalyticsDatabase target = this.database;
            String parameters = jsonObject.toString();
            // Locking on a string literal shares the lock with any code that synchronizes on the
            // same interned literal; a failed insert is dropped without notice.
            synchronized ("dblock") {
                ContentValues values = new ContentValues();
                values.put("parameters", parameters);
                try {
                    target.database.insert("rakuten_analytics", null, values);
                } catch (SQLException e) {}
            }
        }
        // Every save triggers a flush. With the default delay on an idle tracker, this schedules a
        // send in 60 seconds; while busy, the call has no effect.
        flush(sendDelay);
    }
}
