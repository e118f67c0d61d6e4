/*
 * Calls RPCManager directly, as a partner app would, with a session from Plugin.login before each
 * test. Answers is an inner class, so every listener a test creates appends to that test's one
 * list. answer(n) idles the main looper until the nth answer is in. The tests cover point caching,
 * the barcode screen's number and logout, cancelling a barcode request, and the terms check with a
 * pending mail-magazine subscription in partner-token mode. They also cover how token and network
 * failures map to SDK errors.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.barcode.BarcodeManager;
import app.rpc.BarcodeNumberCallback;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.pointpartner.barcode.api.io.RPCSDKException;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeListener;
import jp.co.valvilio.pointpartner.partnersdk.RPCLogoutListener;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.RpcPrefs;
import server.PointPartner;
import server.SignIn;

/** The SDK's barcode and points API as a partner app calls it, logged in as the stand-in's user taro. */
@RunWith(RobolectricTestRunner.class)
public class SdkBarcodePointsTest {
    private Plugin plugin;
    private final List<Object> answers = new ArrayList<>();

    /** Records each answer of the SDK's listeners, in order. */
    private final class Answers implements BarcodeNumberListener, RPCBarcodeListener, RPCPointRequest.OnPointListener,
            RPCLogoutListener {
        @Override public void onSuccess(String barcodeNumber) { answers.add(barcodeNumber); }
        @Override public void onError(RPSDKError error) { answers.add(error); }
        @Override public void onAuthError(RPSDKAuthError error) { answers.add(error); }
        @Override public void onSuccess(int points) { answers.add(points); }
        @Override public void onError() { answers.add("error"); }
        @Override public void onLoggedOut() { answers.add("logged out"); }
    }

    @Before
    public void loggedIn() throws Exception {
        plugin = new Plugin();
        plugin.init();
        plugin.login("taro");
    }

    /**
     * Counts from 1: answer(1) is the first callback. It fails with the index in the message if
     * fewer than n arrive in time.
     */
    private Object answer(int n) {
        assertTrue("answer " + n, Plugin.await(() -> answers.size() >= n));
        return answers.get(n - 1);
    }

    @Test
    public void pointInformationAsksOnceInTwoMinutes() throws Exception {
        int before = PointPartner.pointRequests();
        RPCManager.INSTANCE.getPointInformation(new Answers());
        assertEquals(1250, answer(1));
        RPCManager.INSTANCE.getPointInformation(new Answers());
        assertEquals(1250, answer(2));
        // Both calls give the same points, yet the server counted one request between the two
        // reads, so the second answer came without asking the server.
        assertEquals(1, PointPartner.pointRequests() - before);
    }

    @Test
    public void theCardScreensNumberIsCurrentUntilLogout() {
        Context context = ((DefaultRPCManager) RPCManager.INSTANCE).context;
        // Setting up the barcode screen makes the SDK fetch a number, which BarcodeManager then
        // holds.
        Robolectric.buildActivity(RPCBarcodeActivity.class, RPCManager.INSTANCE.newBarcodeIntent(context)).setup();
        assertTrue(Plugin.await(() -> new BarcodeManager(context).number != null));
        assertEquals(new BarcodeManager(context).number, RPCManager.INSTANCE.getCurrentBarcodeNumber());

        RPCManager.INSTANCE.logout(new Answers());
        assertEquals("logged out", answer(1));
        assertFalse(RPCManager.INSTANCE.isLoggedIn());
        // After logout the stored number is cleared, both as the API reports it and in
        // BarcodeManager.
        assertTrue(Plugin.await(() -> RPCManager.INSTANCE.getCurrentBarcodeNumber() == null));
        assertNull(new BarcodeManager(context).number);
    }

    @Test
    public void aCancelledBarcodeRequestIsNotAnswered() throws Exception {
        RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(new Answers());
        // Cancelling right after the request means no listener is called at all.
        RPCManager.INSTANCE.cancelGetCurrentBarcodeNumber();
        // Waits a second off the main thread while await idles the main looper, giving any answer
        // time to arrive before the list is checked.
        Plugin.offMain(() -> {
            Thread.sleep(1000);
            return null;
        });
        assertEquals(List.of(), answers);
    }

    @Test
    public void barcodeNumberWithoutCacheNeedsTermsAndSendsAPendingMailMagazine() throws Exception {
        Context context = ((DefaultRPCManager) RPCManager.INSTANCE).context;
        // the partner app hands over its tokens: a session of its own, whose terms are not accepted yet
        RPCManager.INSTANCE.setAccessToken(Plugin.accessToken(), "partner-refresh-token");
        // Waits until setAccessToken's task has written the partner-login flag.
        assertTrue(Plugin.await(() -> RpcPrefs.preferences(context)
                .getBoolean(RpcPrefs.namespace(context) + ".rpc.partner_logged_in", false)));
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(new Answers());
        // Before the terms are accepted, the request answers the terms error instead of a number.
        assertEquals(RPSDKAuthError.RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED, answer(1));

        // acceptTerms delivers the authentication-complete broadcast the terms screen would, so
        // the next request is served.
        plugin.acceptTerms();
        // the user agreed to the mail magazine on the terms page
        RpcPrefs mailMagazine = new RpcPrefs(context, 2);
        // Saving a pending record is what the terms page does when the mail-magazine box is
        // ticked.
        mailMagazine.setPending(true);
        mailMagazine.save();
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(new Answers());
        assertEquals("taro", PointPartner.holderOf((String) answer(2)));
        // The subscription reaches the server after the barcode answer, and after that the saved
        // record no longer reads as ready.
        assertTrue(Plugin.await(() -> !PointPartner.subscriptions("taro").isEmpty()));
        assertTrue(Plugin.await(() -> !new RpcPrefs(context, 2).isReady()));
    }

    @Test
    public void barcodeErrorsAreMapped() throws Exception {
        // With the token revoked on the server, a real request maps to INVALID_TOKEN.
        SignIn.revoke(Plugin.accessToken());
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(new Answers());
        assertEquals(RPSDKError.RPSDKERROR_INVALID_TOKEN, answer(1));

        // Feeds failures straight into BarcodeNumberCallback to check the mapping case by case,
        // appending to the same list.
        BarcodeNumberCallback callback = new BarcodeNumberCallback(new Answers());
        NetworkResponse badRequest = new NetworkResponse(400, new byte[0], Map.of(), false);
        // A 400 with the invalid_token code maps to INVALID_TOKEN.
        callback.onErrorResponse(new RPCSDKException("invalid_token", "expired", null, badRequest, null));
        // A VolleyError with no response maps to NO_INTERNET_CONNECTION.
        callback.onErrorResponse(new VolleyError());
        // A 400 without an error code maps to SYSTEM_ERROR, as does the 500 below.
        callback.onErrorResponse(new RPCSDKException(null, "no code", null, badRequest, null));
        callback.onErrorResponse(new VolleyError(new NetworkResponse(500, new byte[0], Map.of(), false)));
        // A response with nothing set also answers SYSTEM_ERROR instead of a number.
        callback.onResponse(new OTBNumberInfo());
        assertEquals(List.of(RPSDKError.RPSDKERROR_INVALID_TOKEN, RPSDKError.RPSDKERROR_INVALID_TOKEN,
                RPSDKError.RPSDKERROR_NO_INTERNET_CONNECTION, RPSDKError.RPSDKERROR_SYSTEM_ERROR,
                RPSDKError.RPSDKERROR_SYSTEM_ERROR, RPSDKError.RPSDKERROR_SYSTEM_ERROR), answers);
    }
}
