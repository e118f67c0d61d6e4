/*
 * Tests BarcodeClient's barcode-number, device-compatibility and mail-magazine calls against the
 * server started in setUp, each with an access token from EngineClientTest.login for the chosen
 * user. Requests go out through send, which takes the Outcome back from the request's own error
 * listener, so every request sent must be built with an Outcome as its listener. Besides success
 * bodies, the tests check how 401 responses, non-zero result codes and error-shaped JSON become
 * RPCSDKException. They also check that of three failed calls only the barcode call is reported to
 * the analytics collector as a network error event.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.valvilio.api.raeserver.engine.EngineClient;
import jp.co.valvilio.api.raeserver.engine.EngineClientTest;
import jp.co.valvilio.api.raeserver.engine.Outcome;
import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.sdtd.analytics.AnalyticsTest;

import net.rentarex.CacheableRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import server.Collector;
import server.PointPartner;
import server.SignIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodeClientTest {
    private final EngineClient engine = EngineClient.builder().clientId("partner_app").clientSecret("partner-app-secret").build();
    private RequestQueue queue;

    @Before
    public void setUp() {
        StandInServer.start();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    /**
     * The settings every client shares. The access token is left out so that tests of error
     * parsing can build a client without logging in.
     */
    private static BarcodeClient.Builder builder() {
        return BarcodeClient.builder().domain("https://app.valvilio.co.jp").appId("partner_app").appKey("partner-app-key")
                .clientType("AndroidNative").appInstallationId("android_id");
    }

    /**
     * Each call logs the user in again, so each client holds its own freshly granted token.
     */
    private BarcodeClient client(String user) throws Exception {
        return builder().accessToken(EngineClientTest.login(engine, queue, user).getAccessToken()).build();
    }

    /**
     * The cast fails if the request was built with a listener that is not an Outcome; the request
     * is queued only after its Outcome is in hand.
     */
    private Outcome send(CacheableRequest request) throws InterruptedException {
        Outcome outcome = (Outcome) request.getErrorListener();
        request.queue(queue);
        return outcome.await();
    }

    @Test
    public void eachCallIssuesANewBarcodeNumber() throws Exception {
        BarcodeClient client = client("taro");
        Outcome first = new Outcome();
        OTBNumberInfo info = (OTBNumberInfo) send(client.getBarcodeNumber(first, first)).result;
        assertEquals("SUCCESS", info.getResultStatus().getValue());
        // The number must be sixteen digits, and the assertion message shows the number that came
        // back.
        assertTrue(info.getBarcodeNumber(), info.getBarcodeNumber().matches("\\d{16}"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.JAPAN);
        // renewAfter must come after issueAt when both are parsed with the same pattern.
        assertTrue(format.parse(info.getRenewAfter()).after(format.parse(info.getIssueAt())));
        assertEquals(1, info.getPointsUsable());

        Outcome second = new Outcome();
        send(client.getBarcodeNumber(second, second));
        // A second call with the same client and token gets a different number.
        assertNotEquals(info.getBarcodeNumber(), ((OTBNumberInfo) second.result).getBarcodeNumber());
    }

    @Test
    public void aClientClockFarOffIsAClientClockResult() throws Exception {
        Outcome outcome = new Outcome();
        CacheableRequest request = client("taro").getBarcodeNumber(outcome, outcome);
        // The client-clock body parameter is overwritten after the request is built. The server
        // therefore sees a clock far from its own and answers with a non-success status and
        // CLIENT_CLOCK detail, not an error.
        request.setBodyParam("client-clock", "2001-01-01T00:00:00+0900");
        OTBNumberInfo info = (OTBNumberInfo) send(request).result;
        assertNotEquals("SUCCESS", info.getResultStatus().getValue());
        assertEquals("CLIENT_CLOCK", info.getResultDetail().getValue());
    }

    @Test
    public void compatibilityOfTheDeviceModel() throws Exception {
        // getCompatibility reads the device model from Build, which Robolectric lets the test set,
        // and the server answers compatibility status 2 with a message for this model.
        ShadowBuild.setModel("SO-02E");
        Outcome outcome = new Outcome();
        CompatibilityResponse response = (CompatibilityResponse) send(
                client("taro").getCompatibility(RuntimeEnvironment.getApplication(), outcome, outcome)).result;
        assertEquals("SUCCESS", response.getResultStatus());
        assertEquals(2, response.getCompatibilityStatus());
        assertNotNull(response.getCompatibilityMessage());
    }

    @Test
    public void mailMagazineIsSubscribed() throws Exception {
        Outcome outcome = new Outcome();
        assertTrue(send(client("taro").getMailMagazine(outcome, outcome)).result instanceof MailMagazineResponse);
        // The server records the subscription for the user, and the test reads the stored value
        // under key "266".
        assertEquals("10197", PointPartner.subscriptions("taro").get("266"));
    }

    @Test
    public void aRevokedTokenIsAnRPCSDKException() throws Exception {
        // the analytics SDK started as the app starts it, so a failed barcode call is tracked
        AnalyticsTest analytics = new AnalyticsTest();
        analytics.start();
        // Only batches collected after this count is taken are examined, so events from earlier
        // work in the run are ignored.
        int before = Collector.batches().size();
        BarcodeClient client = client("taro");
        // The token is revoked after the client is built, so the client still sends it while the
        // server refuses it, and all three calls answer 401.
        SignIn.revoke(client.getAccessToken());
        Outcome[] outcomes = {new Outcome(), new Outcome(), new Outcome()};
        CacheableRequest[] requests = {client.getBarcodeNumber(outcomes[0], outcomes[0]),
                client.getCompatibility(RuntimeEnvironment.getApplication(), outcomes[1], outcomes[1]),
                client.getMailMagazine(outcomes[2], outcomes[2])};
        for (CacheableRequest request : requests) {
            RPCSDKException error = (RPCSDKException) send(request).error;
            // The request URL is the assertion message, so a failure names which of the three
            // calls broke.
            assertEquals(request.getUrl(), "invalid_token", error.getErrorCode());
            assertEquals(401, error.networkResponse.statusCode);
            assertSame(request, error.getRequest());
        }
        // Sending is finished before the batches are read, so every tracked event has reached the
        // collector.
        analytics.finishSending();
        List<JsonObject> tracked = new ArrayList<>();
        for (JsonArray batch : Collector.batches().subList(before, Collector.batches().size())) {
            for (JsonElement event : batch) {
                if (event.getAsJsonObject().get("etype").getAsString().equals("_rpc_error_network")) {
                    tracked.add(event.getAsJsonObject());
                }
            }
        }
        // Three calls failed but only one _rpc_error_network event is expected, and its path and
        // code are those of the barcode endpoint's 401.
        assertEquals(1, tracked.size());
        assertEquals("/engine/api/PointPartner/OneTimeBarcode/20170515", tracked.get(0).get("cp.url_path").getAsString());
        assertEquals(401, tracked.get(0).get("cp.error_code").getAsInt());
    }

    @Test
    public void aResultCodeOtherThanZeroIsAnRPCSDKException() throws Exception {
        // hanako has no mail address, so the server refuses her subscription with result code 2
        Outcome outcome = new Outcome();
        CacheableRequest request = client("hanako").getMailMagazine(outcome, outcome);
        RPCSDKException error = (RPCSDKException) send(request).error;
        // A 200 response whose result code is 2 is still an error: the code becomes the error code
        // and the message names it.
        assertEquals("2", error.getErrorCode());
        assertEquals("PointAPI invalid result code: 2", error.getMessage());
        assertSame(request, error.getRequest());
        assertEquals(200, error.networkResponse.statusCode);
        // The refused subscription leaves nothing stored for that user.
        assertTrue(PointPartner.subscriptions("hanako").isEmpty());
    }

    @Test
    public void errorShapes() throws Exception {
        // None of these bodies throws. They are an error field without a description, a
        // result_code inside an object rather than an array, an empty data array, an entry without
        // result_code, a single "0" entry, and a "0" entry followed by a "1" entry.
        for (String body : new String[] {"{\"error\":\"e\"}", "{\"data\":{\"result_code\":\"1\"}}", "{\"data\":[]}",
                "{\"data\":[{}]}", "{\"data\":[{\"result_code\":\"0\"}]}", "{\"data\":[{\"result_code\":\"0\"},{\"result_code\":\"1\"}]}"}) {
            RequestUtils.checkJsonError(JsonParser.parseString(body).getAsJsonObject());
        }
        try {
            // Once error_description is present as well, the body throws, taking its code from
            // error and its message from error_description.
            RequestUtils.checkJsonError(JsonParser.parseString("{\"error\":\"e\",\"error_description\":\"d\"}").getAsJsonObject());
            fail();
        } catch (RPCSDKException expected) {
            assertEquals("e", expected.getErrorCode());
            assertEquals("d", expected.getMessage());
        }
        // an error body without the error fields is left as it came
        BarcodeBaseRequest<?> request = (BarcodeBaseRequest<?>) builder().build().getMailMagazine(null, null);
        for (String body : new String[] {"{\"error\":\"e\"}", "<h1>Bad Gateway</h1>"}) {
            // Each body is wrapped in a 502 response, and the same VolleyError instance must come
            // back unchanged.
            VolleyError original = new VolleyError(new NetworkResponse(502, body.getBytes(), Collections.emptyMap(), false));
            assertSame(original, request.parseNetworkError(original));
        }
    }
}
