/*
 * Drives the analytics SDK end to end against the local Collector. Tests track events through
 * AnalyticsManager.instance, broadcasts or the sink, then await polls the main looper until the
 * events show up in the collector's batches and the tracker's table is empty. The tracker and
 * collector live on across tests, so each test first notes Collector.batches().size() and reads
 * only the batches after that index. Setup configures and initializes the tracker once per
 * process. The teardown waits until the table is empty and no send is busy, so no test inherits
 * another's rows.
 */
package jp.co.valvilio.sdtd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import keys.AnalyticsKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Collector;
import server.StandInServer;
import tracking.AnalyticsEventSink;

/**
 * The analytics SDK against the stand-in collector. AnalyticsManager is a process-wide singleton
 * that starts once, so every test here shares that start and looks only at what it sent itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Runs before every test: the battery broadcast is resent each time, but the server and SDK
     * are set up only while the tracker is not yet in the manager's list.
     */
    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // the battery state a device always has
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 50).putExtra("scale", 100).putExtra("status", 2));
        // The tracker joins the manager's trackers once initialize has run, so this block runs
        // only for the first test. The ids set here come back as acc 1171 and aid 42 in the posted
        // events.
        if (!AnalyticsManager.instance.trackers.contains(AnalyticsTracker.instance)) {
            StandInServer.start();
            AnalyticsTracker.instance.accountId = 1171;
            AnalyticsTracker.instance.applicationId = 42;
            AnalyticsTracker.instance.sendDelay = SendDelay.NONE;
            // A Volley queue with no cache over HurlStack, so every batch is a real HTTP request
            // made on Volley's own threads. Volley delivers replies on the main looper, which
            // await idles.
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            AnalyticsManager.initialize(context, queue);
        }
    }

    /** Robolectric drops what is queued on the main looper after each test, Volley's replies too. */
    @After
    public void finishSending() throws Exception {
        // Waiting for both an empty table and busy false keeps a reply still queued on the main
        // looper from being dropped at teardown. It also leaves the next test no leftover rows.
        await("the tracker idle", () -> rows() == 0 && !AnalyticsTracker.instance.busy);
    }

    @Test
    public void trackedEventsArePostedAndTheirRowsDeleted() throws Exception {
        // Only batches from this index on count, since earlier tests' batches stay in Collector.
        int before = Collector.batches().size();
        AnalyticsManager.instance.track(new AnalyticsEvent("rat.click", Map.of("pgn", "home")));
        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_launch", null));
        // The event tracked as rat.click arrives with etype click, so the rat. prefix is dropped
        // on the way. An event with a null parameter map is still sent.
        await("both events at the collector", () -> sent(before, "click") != null && sent(before, "_rem_launch") != null);
        await("their rows deleted", () -> rows() == 0);
        JsonObject click = sent(before, "click");
        assertEquals("home", click.get("pgn").getAsString());
        assertEquals(1171, click.get("acc").getAsInt());
        assertEquals(42, click.get("aid").getAsInt());
        // A _rem_launch event carries cp.days_since_last_use, and the test expects 0 here.
        assertEquals(0, sent(before, "_rem_launch").getAsJsonObject("cp").get("days_since_last_use").getAsInt());
    }

    @Test
    public void aRefusedBatchIsKeptAndSentAgainByTheRetry() throws Exception {
        int before = Collector.batches().size();
        int refused = Collector.refused();
        // The refusal count is read before failNext, so the await below waits for exactly one more
        // refusal, the one for this event's batch.
        Collector.failNext(1);
        AnalyticsManager.instance.track(new AnalyticsEvent("rat.retry", null));
        await("the refusal", () -> Collector.refused() == refused + 1);
        // After the refusal, the event's row is still stored rather than deleted.
        assertEquals(1, rows());
        await("the retry", () -> sent(before, "retry") != null && rows() == 0);
        // Exactly one event has arrived since before, so the kept row reached the collector only
        // once.
        assertEquals(1, events(before).size());
    }

    @Test
    public void loginAndLogoutBroadcastsAreTrackedAndStored() throws Exception {
        int before = Collector.batches().size();
        // Login and logout state lands in the receiver's preferences; the test reads its keys
        // through AnalyticsKeys by index.
        SharedPreferences info = AnalyticsManager.instance.receiver.getPreferences();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // as the login service sends them
        broadcasts.sendBroadcast(new Intent("com.rakuten.esd.sdk.events.user.easyid").putExtra("easyid", "user-1"));
        broadcasts.sendBroadcast(new Intent("com.rakuten.esd.sdk.events.user.login").putExtra("loginMethod", "password"));
        await("_rem_login", () -> sent(before, "_rem_login") != null);
        JsonObject login = sent(before, "_rem_login");
        assertEquals("password", login.getAsJsonObject("cp").get("login_method").getAsString());
        assertEquals("user-1", login.get("userid").getAsString());
        // Login sets the boolean under AnalyticsKeys.get(1) to true; the logout half below expects
        // it false again.
        assertTrue(info.getBoolean(AnalyticsKeys.get(1), false));

        broadcasts.sendBroadcast(new Intent("com.rakuten.esd.sdk.events.user.logout").putExtra("logoutMethod", "single"));
        await("_rem_logout", () -> sent(before, "_rem_logout") != null);
        JsonObject logout = sent(before, "_rem_logout");
        assertEquals("single", logout.getAsJsonObject("cp").get("logout_method").getAsString());
        // After logout the event has no userid, the flag under key 1 is false, key 3 holds no
        // string and key 4 holds the logout method.
        assertFalse(logout.has("userid"));
        assertFalse(info.getBoolean(AnalyticsKeys.get(1), true));
        assertNull(info.getString(AnalyticsKeys.get(3), null));
        assertEquals("single", info.getString(AnalyticsKeys.get(4), null));
    }

    @Test
    public void eventsAreShapedByTheirName() throws Exception {
        int before = Collector.batches().size();
        AnalyticsManager.instance.track(new AnalyticsEvent("_rem_visit", null));
        AnalyticsManager.instance.track(new AnalyticsEvent("_rpc_custom", Map.of("a", "1")));
        AnalyticsManager.instance.track(new AnalyticsEvent("skipped", Map.of("a", "1")));
        // The sink's event reaches the collector too, but its parameters arrive flat under dotted
        // keys such as cp.url_path rather than inside a cp object.
        new AnalyticsEventSink().sendEvent("_rpc_error_network", Map.of("url_path", "/x", "error_code", 0));
        await("the events", () -> sent(before, "pv") != null && sent(before, "_rpc_custom") != null
                && sent(before, "_rpc_error_network") != null);
        // _rem_visit is sent with etype pv, and its pgn is the class name of the tracker's
        // context.
        assertEquals(AnalyticsTracker.instance.context.getClass().getName(), sent(before, "pv").get("pgn").getAsString());
        assertEquals("1", sent(before, "_rpc_custom").getAsJsonObject("cp").get("a").getAsString());
        assertEquals("/x", sent(before, "_rpc_error_network").get("cp.url_path").getAsString());
        // This is checked only after the other three events have arrived, so an event named
        // skipped is absent from every batch sent so far.
        assertNull(sent(before, "skipped"));
    }

    @Test
    public void aBacklogIsSentInBatchesOf16() throws Exception {
        int before = Collector.batches().size();
        // Rows go straight into the rakuten_analytics table in one transaction, so nothing
        // triggers a send until the flush below. Each row's parameters hold etype backlog and its
        // index n.
        SQLiteDatabase database = AnalyticsTracker.instance.database.database;
        database.beginTransaction();
        for (int i = 0; i < 20; i++) {
            ContentValues values = new ContentValues();
            values.put("parameters", new JSONObject().put("etype", "backlog").put("n", i).toString());
            database.insert("rakuten_analytics", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        AnalyticsTracker.instance.flush(SendDelay.NONE);
        await("the backlog sent", () -> events(before).size() == 20 && rows() == 0);
        List<JsonArray> batches = Collector.batches();
        // The 20 rows go out as 16 and then 20 - 16 = 4, in the two batches that follow before.
        assertEquals(16, batches.get(before).size());
        assertEquals(4, batches.get(before + 1).size());
        // n runs from 0 to 19 across both batches, so rows are sent in insertion order.
        for (int i = 0; i < 20; i++) {
            assertEquals(i, events(before).get(i).get("n").getAsInt());
        }
    }

    @Test
    public void storingStopsAbove5000Rows() throws Exception {
        // A separate tracker on its own database named capped, so the shared tracker's table is
        // left untouched.
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.database = new AnalyticsDatabase(RuntimeEnvironment.getApplication(), "capped");
        // a send is under way, so saving only stores
        tracker.busy = true;
        SQLiteDatabase database = tracker.database.database;
        database.beginTransaction();
        // Fills the table with exactly 5000 rows, bypassing saveEvent.
        for (int i = 0; i < 5000; i++) {
            ContentValues values = new ContentValues();
            values.put("parameters", "{}");
            database.insert("rakuten_analytics", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        tracker.saveEvent(new JSONObject());
        // With 5000 rows stored, the first save still goes in (5000 to 5001). The second save
        // finds 5001 and leaves the count at 5001.
        assertEquals(5001, DatabaseUtils.queryNumEntries(database, "rakuten_analytics"));
        tracker.saveEvent(new JSONObject());
        assertEquals(5001, DatabaseUtils.queryNumEntries(database, "rakuten_analytics"));
    }

    /**
     * Polls done until it is true or 15 seconds pass. Each round idles the main looper so Volley's
     * replies and the SDK's posted work run on this thread, then sleeps 20 ms so the network
     * threads can progress. On timeout, fail throws and ends the loop.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Rows still stored by the SDK's tracker. */
    private static int rows() {
        // A null list counts as zero rows.
        ArrayList records = AnalyticsTracker.instance.database.loadPendingRecords();
        return records == null ? 0 : records.size();
    }

    /** The events the collector took after its first batches batches. */
    private static List<JsonObject> events(int batches) {
        List<JsonArray> all = Collector.batches();
        List<JsonObject> events = new ArrayList<>();
        // subList skips the first batches entries; the events of all later batches are flattened
        // in arrival order.
        for (JsonArray batch : all.subList(batches, all.size())) {
            for (JsonElement event : batch) {
                events.add(event.getAsJsonObject());
            }
        }
        return events;
    }

    /**
     * Returns the first event after the given batch index whose etype matches, or null when none
     * has arrived. Callers poll it until it is non-null.
     */
    private static JsonObject sent(int batches, String etype) {
        for (JsonObject event : events(batches)) {
            if (etype.equals(event.get("etype").getAsString())) {
                return event;
            }
        }
        return null;
    }
}
