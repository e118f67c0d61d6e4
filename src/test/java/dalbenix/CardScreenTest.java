/*
 * Robolectric tests of the SDK's point card screen against a local test server. Each test logs in,
 * opens RPCBarcodeActivity from newBarcodeIntent, then runs the main looper until the asserted
 * state appears. Helpers read visible text, wait for dialogs, decode the drawn barcode and count
 * analytics events. The SDK singletons persist between tests in one JVM, so setup clears saved
 * barcode state, and teardown waits for every open request before switching the maintenance modes
 * back off.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.barcode.BarcodeCallback;
import app.barcode.BarcodeSdk;

import com.android.volley.Request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeView;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.sdtd.analytics.AnalyticsTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import prefs.RpcPrefs;

import server.Collector;
import server.PointCardSite;
import server.PointPartner;

/** The point card screen (newBarcodeIntent) against the stand-in server, logged in as taro. */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {
    /**
     * Recreated before every test; withoutTermsOrLoginTheInitScreenOpensInstead reads the
     * application context of its activity.
     */
    private Plugin plugin;
    /**
     * The SDK manager's own context, whose shared preferences the tests edit.
     */
    private Context sdk;

    @Before
    public void loggedIn() throws Exception {
        plugin = new Plugin();
        plugin.init();
        plugin.login("taro");
        // The cast holds only when init produced a DefaultRPCManager; otherwise setup fails here.
        sdk = ((DefaultRPCManager) RPCManager.INSTANCE).context;
        // the SDK lives on from the JVM's earlier tests: no number and no compatibility verdict from them
        sdk.getSharedPreferences(sdk.getPackageName(), 0).edit().remove("rpc.barcode.dc.time").commit();
        BarcodeSdk.instance.getBarcodeManager().clear();
    }

    /**
     * Robolectric drops what the main looper holds after a test, Volley's deliveries too: a request left
     * unanswered would hold back the later ones to its URL.
     */
    @After
    public void answeredThenServerAsUsual() {
        await("the SDK's requests answered", () -> {
            List<Request<?>> open = new ArrayList<>();
            // Collects every queued request without cancelling any: add returns true, so the
            // filter always answers false.
            RPCManager.INSTANCE.getRequestQueue().cancelAll(request -> !open.add(request));
            return open.isEmpty();
        });
        // Maintenance switched on by a test is turned off here, once the queue has drained.
        PointCardSite.maintenanceNow(false);
        PointPartner.maintenance(false);
    }

    private RPCBarcodeActivity open() {
        // setup runs create, start and resume, so the returned screen is already resumed.
        return Robolectric.buildActivity(RPCBarcodeActivity.class, RPCManager.INSTANCE.newBarcodeIntent(sdk)).setup().get();
    }

    /** Runs the main looper, its clock going on as a device's would, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) {
        // Each round moves the main looper's clock on by 50 ms and runs whatever became due, so
        // delayed tasks also fire. Plugin.await decides how long to keep trying.
        assertTrue(what, Plugin.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }));
    }

    private static String text(RPCBarcodeActivity screen, int id) {
        TextView view = screen.findViewById(id);
        // Null covers both a missing view and one that is not shown, so tests can wait for text to
        // appear or disappear.
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    private static RPCBarcodeActivity withCard(RPCBarcodeActivity screen) {
        await("the card", () -> text(screen, R.id.barcode_number) != null);
        return screen;
    }

    private static Dialog dialog() {
        // Waits until the newest dialog is showing, so an earlier dialog that is still open also
        // satisfies it.
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** What the barcode view draws, read by a barcode reader. */
    private static String scan(RPCBarcodeView view) throws Exception {
        Bitmap[] drawn = new Bitmap[1];
        // A Canvas whose four-argument drawBitmap keeps the bitmap instead of drawing it, with the
        // last call winning. The view must already be laid out, because a zero width or height
        // makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn[0] = bitmap;
            }
        });
        int width = drawn[0].getWidth();
        int height = drawn[0].getHeight();
        int[] pixels = new int[width * height];
        drawn[0].getPixels(pixels, 0, width, 0, 0, width, height);
        // ZXing binarizes the pixels and decodes whichever supported format it finds; a failed
        // read throws NotFoundException.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
                .getText();
    }

    private static Bitmap image(View page) {
        Drawable drawable = ((ImageView) page).getDrawable();
        // Null while the image view holds no bitmap drawable, which lets tests wait for images to
        // arrive.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** How many events of the type with the value the SDK's tracker holds or has sent. */
    private static int tracked(String etype, String key, String value) {
        List<JsonElement> events = new ArrayList<>();
        // Events come from two sources: batches the collector received and records still pending
        // in the tracker's database. An event therefore counts whether or not it has been sent
        // yet.
        Collector.batches().forEach(batch -> batch.forEach(events::add));
        List<?> rows = AnalyticsTracker.instance.database.loadPendingRecords();
        if (rows != null) {
            rows.forEach(row -> events.add(JsonParser.parseString(row.toString())));
        }
        // Matches etype and the string value under key; for example, tracked("pv", "pgn",
        // "barcode") counts page views whose pgn is barcode. Events without the key are skipped.
        return (int) events.stream().map(JsonElement::getAsJsonObject).filter(event -> etype.equals(event.get("etype").getAsString())
                && event.has(key) && value.equals(event.get(key).getAsString())).count();
    }

    @Test
    public void theCardShowsTheNumberItsBarcodeThePointsAndThePartnersBanners() throws Exception {
        // Counts are taken before opening because earlier tests may have tracked the same events;
        // the test later asks only for an increase.
        int launches = tracked("click", "cp.target", "launch");
        int views = tracked("pv", "pgn", "barcode");
        RPCBarcodeActivity screen = withCard(open());

        String shown = text(screen, R.id.barcode_number);
        // Four groups of four digits separated by four spaces, 16 digits in all.
        assertTrue(shown, shown.matches("\\d{4}( {4}\\d{4}){3}"));
        String number = shown.replace(" ", "");
        // The server must map the shown number back to the logged-in user.
        assertEquals("taro", PointPartner.holderOf(number));
        // The drawn barcode must encode the same digits that are printed.
        assertEquals(number, scan(screen.findViewById(R.id.rpdsdk_barcode_image)));
        // The server's 1250 points appear grouped through PointsFragment's format.
        await("the points", () -> "1,250 points".equals(text(screen, R.id.rpcsdk_points_value)));

        ViewGroup pager = screen.findViewById(R.id.rpcsdk_banner_viewpager);
        await("the banners' images", () -> pager.getChildCount() > 0 && image(pager.getChildAt(0)) != null);
        // The first banner's bitmap must be 640 pixels wide.
        assertEquals(640, image(pager.getChildAt(0)).getWidth());
        Set<String> links = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's tag is the AdBannerEntry it shows; the set ignores order and duplicates.
            links.add(((AdBannerEntry) pager.getChildAt(i).getTag()).getLink());
        }
        assertEquals(Set.of("https://pointcard.valvilio.co.jp/campaign/spring/",
                "https://pointcard.valvilio.co.jp/campaign/double/"), links);

        // Tracking can lag behind the screen, so the test waits for both counts to grow.
        await("the launch click and the page view", () -> tracked("click", "cp.target", "launch") > launches
                && tracked("pv", "pgn", "barcode") > views);
    }

    @Test
    public void tappingTheCardBoostsTheBrightnessForTwentySeconds() {
        RPCBarcodeActivity screen = withCard(open());
        // A tap on the card sets the window's screen brightness to full, 1.0.
        screen.findViewById(R.id.rpcsdk_barcode_container).performClick();
        assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0f);
        // After twenty seconds of looper time the override is cleared; -1 is the window's value
        // for no brightness override.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(-1.0f, screen.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void refreshShowsANewNumberBrightly() {
        RPCBarcodeActivity screen = withCard(open());
        String first = text(screen, R.id.barcode_number);
        screen.findViewById(R.id.rpcsdk_pointcard_refresh).performClick();
        // Waits for a number different from the first one, not just for any number.
        await("a new number", () -> text(screen, R.id.barcode_number) != null && !first.equals(text(screen, R.id.barcode_number)));
        assertEquals("taro", PointPartner.holderOf(text(screen, R.id.barcode_number).replace(" ", "")));
        // A refresh sets full brightness without a tap.
        assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void theCashNoticeClosesForGood() {
        RPCBarcodeActivity screen = withCard(open());
        // The cash notice is the snackbar shown together with the first card.
        assertEquals(screen.getString(R.string.rpcsdk_rakuten_cash_snackbar), text(screen, R.id.snackbar_text));
        screen.findViewById(R.id.snackbar_action).performClick();
        await("the notice gone", () -> text(screen, R.id.snackbar_text) == null);
        // SnackbarContainerCallback hides the container once the dismissal finishes.
        assertEquals(View.GONE, screen.findViewById(R.id.snackbar_rakuten_cash).getVisibility());
        RPCBarcodeActivity again = withCard(open());
        // A newly opened screen shows no notice, so closing it lasts beyond the screen where it
        // happened.
        assertNull(text(again, R.id.snackbar_text));
    }

    @Test
    public void aBannerOpensItsLinkAndCloseEndsTheScreen() {
        RPCBarcodeActivity screen = withCard(open());
        ViewGroup pager = screen.findViewById(R.id.rpcsdk_banner_viewpager);
        await("the banners", () -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        page.performClick();
        // A banner tap starts an ACTION_VIEW intent for that banner's link.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(((AdBannerEntry) page.getTag()).getLink(), opened.getDataString());

        // Close finishes the screen with RESULT_OK.
        screen.findViewById(R.id.rpcsdk_btn_main_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(RPCBarcodeActivity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aGrayDeviceIsWarnedThenShownTheCardABlackOneIsNot() {
        // This model gets a warning dialog but is still shown the card.
        ShadowBuild.setModel("SO-02E");
        RPCBarcodeActivity gray = open();
        Dialog warning = dialog();
        assertEquals("The barcode may be hard to read on this model's screen.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        withCard(gray);

        // This model gets a panel instead of the card.
        ShadowBuild.setModel("F-05D");
        // Cleared again, as in setup, so the first screen's saved state does not carry over to the
        // second model.
        sdk.getSharedPreferences(sdk.getPackageName(), 0).edit().remove("rpc.barcode.dc.time").commit();
        RPCBarcodeActivity black = open();
        await("the blacklisted panel", () -> text(black, R.id.blacklist_txt) != null);
        assertEquals("The barcode cannot be shown on this model.", text(black, R.id.blacklist_txt));
        // No number is shown while the panel is up.
        assertNull(text(black, R.id.barcode_number));
    }

    @Test
    public void withoutTermsOrLoginTheInitScreenOpensInstead() {
        Context app = plugin.activity.getApplicationContext();
        // Without the terms key, the screen starts RPCInitActivity instead of showing the card.
        RpcPrefs.preferences(app).edit().remove(RpcPrefs.namespace(app) + ".rpc.terms_conditions").commit();
        RPCBarcodeActivity noTerms = open();
        // The init screen starts only after the looper runs, so the test waits for the start to be
        // queued.
        await("the init screen", () -> shadowOf(noTerms).peekNextStartedActivity() != null);
        assertEquals(RPCInitActivity.class.getName(), shadowOf(noTerms).getNextStartedActivity().getComponent().getClassName());

        RPCManager.INSTANCE.logout(null);
        // logout completes asynchronously; isLoggedIn turning false marks its end.
        await("logged out", () -> !RPCManager.INSTANCE.isLoggedIn());
        RPCBarcodeActivity loggedOut = open();
        // When logged out, the init screen is started during setup itself, so no wait is needed.
        assertEquals(RPCInitActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMaintenanceWindowShowsItsNoticeInsteadOfBanners() {
        // With maintenance active, the notice takes the banners' place.
        PointCardSite.maintenanceNow(true);
        RPCBarcodeActivity screen = open();
        await("the notice", () -> text(screen, R.id.rpcsdk_maintenance_info) != null);
        assertEquals("The point card service is under maintenance.", text(screen, R.id.rpcsdk_maintenance_info));
        assertEquals(View.GONE, screen.findViewById(R.id.rpcsdk_banner_viewpager).getVisibility());
        screen.findViewById(R.id.rpcsdk_maintenance_info).performClick();
        // Tapping the notice opens the information page.
        assertEquals("https://pointcard.valvilio.co.jp/info/", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBarcodeAnswered503ShowsTheMaintenanceDialog() {
        // Puts the partner server into maintenance, so barcode requests are answered with 503.
        PointPartner.maintenance(true);
        RPCBarcodeActivity screen = open();
        Dialog maintenance = dialog();
        assertEquals(screen.getString(R.string.rpcsdk_barcode_dialog_maintenance_message),
                ((TextView) maintenance.findViewById(android.R.id.message)).getText().toString());
        // The missing-barcode view is shown behind the dialog in place of the card.
        assertTrue(screen.findViewById(R.id.barcode_missing).isShown());
    }

    @Test
    public void aFailureWithoutDetailShowsTheSystemError() {
        RPCBarcodeActivity screen = withCard(open());
        // A response carrying only a FAILURE status and no error detail.
        OTBNumberInfo failure = new Gson().fromJson("{\"result_status\":{\"value\":\"FAILURE\"}}", OTBNumberInfo.class);
        // The response is fed to the callback directly rather than fetched, while the screen
        // already shows a card.
        new BarcodeCallback(BarcodeSdk.instance.getBarcodeManager()).onResponse(failure);
        assertEquals(screen.getString(R.string.rpcsdk_barcode_dialog_system_error),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }
}
