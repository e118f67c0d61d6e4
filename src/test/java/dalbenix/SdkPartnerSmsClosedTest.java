/*
 * Checks that a partner who agrees to the terms and then closes the SMS verification screen with
 * its close icon gets exactly one answer, the SMS-authentication-not-completed error. It also
 * checks that the SDK does not record the terms as accepted.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkPartnerSmsClosedTest {
    @Test
    public void closingTheSmsScreenIsNotCompleted() throws Exception {
        PartnerApp app = new PartnerApp();
        app.handOver(app.tokens("hanako"));
        // agreeToTheTerms returns the SMS screen it opened, so the close icon is clicked on that
        // very activity before leaveSms runs.
        app.agreeToTheTerms().findViewById(R.id.sms_auth_img_close).performClick();
        app.leaveSms();
        assertEquals(List.of(RPSDKAuthError.RPSDKAUTHERROR_SMS_AUTHENTICATION_NOT_COMPLETED), app.answers);
        assertFalse(RPCManager.INSTANCE.isTermsAndConditionsAccepted());
    }
}
