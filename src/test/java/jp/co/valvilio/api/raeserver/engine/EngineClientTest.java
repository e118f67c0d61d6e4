/*
 * Exercises EngineClient's token endpoints against the server started in setUp: the
 * authorization-code and refresh-token grants, cancellation, validation, and how error bodies turn
 * into EngineException. Each test builds a request, queues it on a fresh Volley queue and blocks
 * on an Outcome until one of its listeners fires. The static login helpers are shared with the
 * other client tests, which use them to get an access token for a chosen user before calling their
 * own APIs.
 */
package jp.co.valvilio.api.raeserver.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import jp.co.valvilio.api.raeserver.engine.model.GrantType;
import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam;

import net.rentarex.CacheableRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SignIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EngineClientTest {
    /**
     * A LinkedHashSet keeps insertion order, so the scopes are always sent in the same order.
     * Every token here is requested with these scopes and validated against them.
     */
    public static final Set<String> SCOPES = new LinkedHashSet<>(Arrays.asList("memberinfo_read_point", "idinfo_read_encrypted_easyid"));

    /**
     * The client id must match the id that login passes to SignIn.issueCode, or the code exchange
     * fails.
     */
    private final EngineClient client = EngineClient.builder().clientId("partner_app").clientSecret("partner-app-secret").build();
    private RequestQueue queue;

    @Before
    public void setUp() {
        // The server is started before every test, and the queue is rebuilt here and stopped in
        // tearDown so its worker threads do not outlive the test.
        StandInServer.start();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    /** A token for taro through the authorization-code grant, as the login does. */
    public static TokenResult login(EngineClient client, RequestQueue queue) throws Exception {
        return login(client, queue, "taro");
    }

    /**
     * Issues a fresh authorization code for the user and exchanges it; of the TokenParam fields
     * only the grant, the scopes and the code are set. The test that calls it fails here if the
     * exchange reports any error.
     */
    public static TokenResult login(EngineClient client, RequestQueue queue, String user) throws Exception {
        TokenParam param = new TokenParam(GrantType.AUTHORIZATION_CODE, SCOPES, null, null, null,
                SignIn.issueCode("partner_app", user), null, null, null);
        Outcome outcome = new Outcome();
        // The same Outcome serves as success and error listener, so await returns whichever
        // callback comes.
        client.token(param, outcome, outcome).queue(queue);
        assertNull(outcome.await().error);
        return (TokenResult) outcome.result;
    }

    @Test
    public void tokenForAnAuthorizationCode() throws Exception {
        TokenResult token = login(client, queue);
        assertEquals("taro", SignIn.userOf(token.getAccessToken()));
        assertNotNull(token.getRefreshToken());
        // The server grants tokens for one hour, 3600 seconds.
        assertEquals(3600, token.getExpiresIn());
    }

    @Test
    public void tokenForARefreshToken() throws Exception {
        TokenResult first = login(client, queue);
        Outcome outcome = new Outcome();
        // Only the refresh token from the first grant is set. The new access token must differ
        // from the first one and still belong to the same user.
        client.token(new TokenParam(GrantType.REFRESH_TOKEN, SCOPES, null, null, first.getRefreshToken(), null, null, null, null),
                outcome, outcome).queue(queue);
        TokenResult refreshed = (TokenResult) outcome.await().result;
        assertNotEquals(first.getAccessToken(), refreshed.getAccessToken());
        assertEquals("taro", SignIn.userOf(refreshed.getAccessToken()));
    }

    @Test
    public void tokenCancelForgetsTheToken() throws Exception {
        String accessToken = login(client, queue).getAccessToken();
        Outcome outcome = new Outcome();
        client.tokenCancel(accessToken, outcome, outcome).queue(queue);
        assertNull(outcome.await().error);
        // Once cancelled, the token no longer maps to any user on the server.
        assertNull(SignIn.userOf(accessToken));
    }

    @Test
    public void tokenValidateAcceptsAGrantedToken() throws Exception {
        String accessToken = login(client, queue).getAccessToken();
        Outcome outcome = new Outcome();
        client.tokenValidate(new TokenValidateParam(accessToken, SCOPES), outcome, outcome).queue(queue);
        assertNull(outcome.await().error);
    }

    @Test
    public void serverErrorsBecomeEngineExceptions() throws Exception {
        // an error body: a code the server never issued
        Outcome outcome = new Outcome();
        // A code that was never issued gets a 400 error body. Its error and description become the
        // exception's code and message, and the exception keeps the request that failed.
        CacheableRequest request = client.token(new TokenParam(GrantType.AUTHORIZATION_CODE, SCOPES, null, null, null,
                "never-issued", null, null, null), outcome, outcome).queue(queue);
        EngineException error = (EngineException) outcome.await().error;
        assertEquals("invalid_grant", error.getErrorCode());
        assertEquals("authorization code is invalid", error.getMessage());
        assertSame(request, error.getRequest());
        assertEquals(400, error.networkResponse.statusCode);

        // a success body that reports the token as not valid for a scope it was not granted
        String accessToken = login(client, queue).getAccessToken();
        outcome = new Outcome();
        // The token was never granted other_scope, so validation answers with a body marking it
        // invalid, and that still becomes an EngineException with code token_invalid.
        request = client.tokenValidate(new TokenValidateParam(accessToken, Collections.singleton("other_scope")),
                outcome, outcome).queue(queue);
        error = (EngineException) outcome.await().error;
        assertEquals("token_invalid", error.getErrorCode());
        assertSame(request, error.getRequest());
    }

    @Test
    public void otherErrorBodiesAreLeftAsTheyCame() throws Exception {
        // Null listeners are enough because parseNetworkError is called directly and nothing is
        // queued.
        EngineBaseRequest<?> request = (EngineBaseRequest<?>) client.tokenCancel("t", null, null);
        for (String body : new String[] {"{\"error\":\"invalid_grant\"}", "<h1>Bad Gateway</h1>"}) {
            // Neither a 502 JSON body holding only error nor an HTML page is converted; the very
            // same VolleyError instance comes back.
            VolleyError original = new VolleyError(new NetworkResponse(502, body.getBytes(), Collections.emptyMap(), false));
            assertSame(original, request.parseNetworkError(original));
        }
    }

    @Test
    public void requiredGrantFieldsAreChecked() {
        for (GrantType grant : new GrantType[] {GrantType.AUTHORIZATION_CODE, GrantType.REFRESH_TOKEN}) {
            try {
                // With both the code and the refresh token null, building the request throws
                // before any queue is involved; reaching fail reports the grant whose check is
                // missing.
                client.token(new TokenParam(grant, SCOPES, null, null, null, null, null, null, null), null, null);
                fail(grant.getValue());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void scopesJoinTrimmedWithCommas() {
        // Each scope is trimmed and joined with commas in set order, so " a" and "b " give "a,b".
        // An empty set gives an empty string, and string2Set splits "a,b" back into an ordered
        // set.
        assertEquals("a,b", RequestUtils.set2String(new LinkedHashSet<>(Arrays.asList(" a", "b "))));
        assertEquals("", RequestUtils.set2String(Collections.emptySet()));
        assertEquals(new LinkedHashSet<>(Arrays.asList("a", "b")), RequestUtils.string2Set("a,b"));
    }
}
