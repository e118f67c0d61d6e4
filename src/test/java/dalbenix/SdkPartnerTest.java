/*
 * Covers the SDK's token handover and terms check without opening any screen. A token pair counts
 * only while the sign-in still knows it, and terms already recorded as accepted in the SDK's
 * preferences let showTermsAndCondition answer success at once. JUnit builds a fresh PartnerApp
 * for each test through the instance field.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCNotLoggedInException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.RpcPrefs;

import server.SignIn;

/** setAccessToken and showTermsAndCondition without the screens (those tests have classes of their own). */
@RunWith(RobolectricTestRunner.class)
public class SdkPartnerTest {
    private final PartnerApp app = new PartnerApp();

    @Test
    public void acceptedTermsNeedNoScreenWithTheNextTokens() throws Exception {
        app.handOver(app.tokens("taro"));
        // taro accepted the terms before
        RpcPrefs.preferences(app.context).edit().putBoolean(RpcPrefs.namespace(app.context) + ".rpc.terms_conditions", true).apply();
        // the partner app signs in again later and hands over its new tokens
        app.handOver(app.tokens("taro"));
        // With the flag kept, the terms check answers "success" directly and starts no activity,
        // which is why the next started activity is null.
        RPCManager.INSTANCE.showTermsAndCondition(app.plugin.activity, app);
        assertEquals(List.of("success"), app.answers);
        assertNull(shadowOf(app.plugin.activity).getNextStartedActivity());
    }

    @Test
    public void tokensTheSignInRejectsLeaveThePartnerLoggedOut() throws Exception {
        // An empty access token or a null refresh token is refused with RPCNotLoggedInException.
        assertThrows(RPCNotLoggedInException.class, () -> RPCManager.INSTANCE.setAccessToken("", "refresh"));
        assertThrows(RPCNotLoggedInException.class, () -> RPCManager.INSTANCE.setAccessToken("token", null));
        app.handOver(app.tokens("hanako"));
        assertTrue(app.partnerLoggedIn());
        // A fresh token pair is revoked before it is handed over, so the server rejects it and the
        // logged-in state from the earlier handover is dropped, not kept.
        TokenResult revoked = app.tokens("hanako");
        SignIn.revoke(revoked.getAccessToken());
        app.handOver(revoked);
        assertFalse(app.partnerLoggedIn());
    }
}
