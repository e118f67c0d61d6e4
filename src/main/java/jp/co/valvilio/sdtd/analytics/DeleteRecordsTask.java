/*
 * Removes a number of rows from the front of the analytics table. call returns TRUE when a first
 * row was found and FALSE when the table is empty or the query fails.
 */
package jp.co.valvilio.sdtd.analytics;

import android.database.Cursor;
import android.database.SQLException;

import java.util.concurrent.Callable;

public final class DeleteRecordsTask implements Callable {
    public final AnalyticsTracker tracker;
    public final int count;

    public DeleteRecordsTask(AnalyticsTracker tracker, int count) {
        this.tracker = tracker;
        this.count = count;
    }

    @Override
    public final Object call() {
        AnalyticsDatabase database = AnalyticsDatabase.getInstance(tracker.context);

        int firstId = -1;

        findFirstId: {
            Cursor cursor;
            try {
                cursor = database.database.query("rakuten_analytics", null, null, null, null, null, null);
            } catch (SQLException e) {
                break findFirstId;
            }
            if (cursor.moveToFirst()) {
                // The id is read back as a string and parsed, and only the first row the query
                // returns is consulted.
                firstId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }

        Boolean successful;

        if (firstId < 0) {
            successful = Boolean.FALSE;
        } else {
            // Deletes ids in the range [firstId, firstId + count): firstId 5 with count 16 covers
            // ids 5 through 20. Ids with no row, and deletes that fail, are skipped, and the
            // result is still TRUE.
            for (int i = firstId; i < this.count + firstId; i++) {
                try {
                    database.database.delete("rakuten_analytics", "_id=" + i, null);
                } catch (SQLException ignored) {}
            }
            successful = Boolean.TRUE;
        }

        return successful;
    }
}
