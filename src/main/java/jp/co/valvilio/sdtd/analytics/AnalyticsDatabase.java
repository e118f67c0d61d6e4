/*
 * Keeps queued analytics events as JSON strings in one SQLite table, with a single shared instance
 * created lazily by getInstance. The constructor creates the table by hand on first use, because
 * onCreate and onUpgrade are empty. loadPendingRecords hands out batches of at most 16 rows for
 * upload.
 */
package jp.co.valvilio.sdtd.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public final class AnalyticsDatabase extends SQLiteOpenHelper {
    public static AnalyticsDatabase instance;
    public SQLiteDatabase database;

    public AnalyticsDatabase(Context context, String name) {
        /* Create the table directly when the database file doesn't exist yet */
        super(context, name, null, 1);
        // The file is created and given its table before the helper opens it; the helper's
        // onCreate then runs on the new version-0 file but adds nothing.
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            this.database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            this.database.execSQL("CREATE TABLE IF NOT EXISTS rakuten_analytics (_id INTEGER PRIMARY KEY, parameters VARCHAR);");
            this.database.close();
        }
        try {
            this.database = getWritableDatabase();
        } catch (SQLException e) {
            SQLiteClosable database = this.database;
            if (database != null) {
                database.close();
            }
            this.database = getWritableDatabase();
        }
    }

    /**
     * Returns null when the query fails or the table is empty, and otherwise returns at most 16
     * parameter strings in the order the unordered query yields. More than 16 rows stop after the
     * row at position 15, so exactly 16 are returned; 1 to 16 rows return every row.
     */
    public final ArrayList<String> loadPendingRecords() {
        ArrayList<String> records = new ArrayList<>();

        Cursor cursor;
        try {
            cursor = this.database.query("rakuten_analytics", null, null, null, null, null, null);
        } catch (SQLException e) {
            return null;
        }
        if (cursor.getCount() > 16) {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(cursor.getColumnIndex("parameters")));
                if (cursor.getPosition() >= 15) {
                    cursor.close();
                    return records;
                }
            }
        } else if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        } else {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(cursor.getColumnIndex("parameters")));
            }
            cursor.close();
            return records;
        }
        return null;
    }

    /**
     * The first caller's context and the debug flag on AnalyticsManager.instance fix the database
     * name for the life of the process; later contexts are ignored.
     */
    public static AnalyticsDatabase getInstance(Context context) {
        synchronized (AnalyticsDatabase.class) {
            if (instance == null) {
                instance = new AnalyticsDatabase(context, AnalyticsManager.instance.debugEnv ? "database_analytics_stg" : "database_analytics");
            }
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
