package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PinInputFragment;

import java.util.List;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PointPartner;
import server.SmsAuth;

@RunWith(RobolectricTestRunner.class)
public class SdkPartnerTermsTest {
    @Test
    public void termsThenSmsVerificationThenABarcodeNumber() throws Exception {
        PartnerApp app = new PartnerApp();
        app.handOver(app.tokens("taro"));
        assertTrue(app.partnerLoggedIn());
        SmsAuthActivity sms = app.agreeToTheTerms();
        ((PhoneNumberInputFragment) sms.pagerAdapter.fragments[0]).phoneInput.setText("09012345678");
        sms.findViewById(R.id.sms_auth_btn_phone_number_send).performClick();
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 1));
        ((PinInputFragment) sms.pagerAdapter.fragments[1]).pinInput.setText(SmsAuth.sentCode("09012345678"));
        sms.findViewById(R.id.sms_auth_btn_pin_number_send).performClick();
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 2));
        sms.findViewById(R.id.sms_auth_btn_complete).performClick();
        app.leaveSms();
        assertEquals(List.of("success"), app.answers);
        assertTrue(RPCManager.INSTANCE.isTermsAndConditionsAccepted());

        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(app);
        assertTrue(Plugin.await(() -> app.answers.size() == 2));
        assertEquals("taro", PointPartner.holderOf((String) app.answers.get(1)));
    }
}
