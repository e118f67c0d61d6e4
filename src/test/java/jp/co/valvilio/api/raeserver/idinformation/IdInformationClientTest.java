/*
 * Tests IdInformationClient's encrypted easy id call. setUp starts the test server and gets an
 * access token through EngineClientTest.login before each test, because the client is built from
 * that token. The helper queues the request and blocks on an Outcome, and the tests read either
 * its result or its error.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import jp.co.valvilio.api.raeserver.engine.EngineClient;
import jp.co.valvilio.api.raeserver.engine.EngineClientTest;
import jp.co.valvilio.api.raeserver.engine.Outcome;
import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SignIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IdInformationClientTest {
    private RequestQueue queue;
    private String accessToken;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        EngineClient engine = EngineClient.builder().clientId("partner_app").clientSecret("partner-app-secret").build();
        // login fails setUp if the token grant reports an error, so every test starts with a token
        // the server accepts.
        accessToken = EngineClientTest.login(engine, queue).getAccessToken();
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    private Outcome getEncryptedEasyId() throws InterruptedException {
        Outcome outcome = new Outcome();
        // A new client is built from the current token on each call, so revoking the token before
        // calling takes effect on the request.
        queue.add(IdInformationClient.builder().accessToken(accessToken).build().getEncryptedEasyId(outcome, outcome));
        return outcome.await();
    }

    @Test
    public void encryptedEasyIdOfTheTokensUser() throws Exception {
        GetEncryptedEasyIdResult result = (GetEncryptedEasyIdResult) getEncryptedEasyId().result;
        assertFalse(result.getEasyId().isEmpty());
    }

    @Test
    public void aRevokedTokenIsAnIdInformationException() throws Exception {
        // After revocation the server answers 401 with invalid_token, which arrives as an
        // IdInformationException carrying that code and the network response.
        SignIn.revoke(accessToken);
        IdInformationException error = (IdInformationException) getEncryptedEasyId().error;
        assertEquals("invalid_token", error.getErrorCode());
        assertEquals(401, error.networkResponse.statusCode);
    }
}
