package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PinInputFragment;

import java.util.Map;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PointPartner;
import server.SmsAuth;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Test
    public void startPSDKLogsInThroughTermsAndSmsThenBarcodeAndPointsAnswer() throws Exception {
        Flow flow = new Flow();
        LoginWebViewActivity login = flow.toLogin();
        Browser.navigate(login.webView, Browser.submit(login.webView, Map.of("user", "taro", "password", "taro-password")).location);
        Flow.back(flow.init, login);

        // the terms with the mail magazine box ticked, then the SMS verification
        RPCTermsAndConditionsRPCWebViewActivity terms = Flow.next(flow.init, RPCTermsAndConditionsRPCWebViewActivity.class);
        Browser.navigate(terms.webView, Browser.submit(terms.webView, Map.of()).location);
        SmsAuthActivity sms = Flow.next(terms, SmsAuthActivity.class);
        ((PhoneNumberInputFragment) sms.pagerAdapter.fragments[0]).phoneInput.setText("09012345678");
        sms.findViewById(R.id.sms_auth_btn_phone_number_send).performClick();
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 1));
        ((PinInputFragment) sms.pagerAdapter.fragments[1]).pinInput.setText(SmsAuth.sentCode("09012345678"));
        sms.findViewById(R.id.sms_auth_btn_pin_number_send).performClick();
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 2));
        sms.findViewById(R.id.sms_auth_btn_complete).performClick();
        Flow.back(terms, sms);
        Flow.back(flow.init, terms);

        // the subscription the terms asked for is sent before the flow ends
        Flow.back(flow.plugin.activity, flow.init);
        assertFalse(PointPartner.subscriptions("taro").isEmpty());
        assertEquals(-1, flow.started.value);
        assertEquals(Boolean.TRUE, flow.plugin.call("isLoggedIn", null).value);
        assertEquals("taro", PointPartner.holderOf((String) flow.plugin.call("getBarcode", null).value));
        assertEquals(1250, flow.plugin.call("getPoint", null).value);
    }
}
