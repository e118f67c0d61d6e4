/*
 * Walks the whole path. Handing over tokens logs the partner in, and agreeing to the terms opens
 * the SMS screen. Verifying by SMS and leaving the screen answers "success" and marks the terms
 * accepted, and only then is a barcode number fetched.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PointPartner;

@RunWith(RobolectricTestRunner.class)
public class SdkPartnerTermsTest {
    @Test
    public void termsThenSmsVerificationThenABarcodeNumber() throws Exception {
        PartnerApp app = new PartnerApp();
        app.handOver(app.tokens("taro"));
        assertTrue(app.partnerLoggedIn());
        SmsAuthActivity sms = app.agreeToTheTerms();
        Flow.verifyBySms(sms);
        app.leaveSms();
        assertEquals(List.of("success"), app.answers);
        assertTrue(RPCManager.INSTANCE.isTermsAndConditionsAccepted());

        // The barcode call answers asynchronously into the same answers list, so the test waits
        // for a second entry and checks that the number belongs to the user whose tokens were
        // handed over.
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(app);
        assertTrue(Plugin.await(() -> app.answers.size() == 2));
        assertEquals("taro", PointPartner.holderOf((String) app.answers.get(1)));
    }
}
