/*
 * Runs the whole startPSDK login end to end. It covers the login web form, the terms page and SMS
 * verification, with each result delivered back to the screen that started it. It then checks the
 * subscription on the server, the reply to startPSDK, and the plug-in's answers for a logged-in
 * user.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PointPartner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Test
    public void startPSDKLogsInThroughTermsAndSmsThenBarcodeAndPointsAnswer() throws Exception {
        Flow flow = new Flow();
        LoginWebViewActivity login = flow.toLogin();
        // Submits the login form, then follows the answer's location in the web view, as a browser
        // follows a redirect.
        Browser.navigate(login.webView, Browser.submit(login.webView, Map.of("user", "taro", "password", "taro-password")).location);
        Flow.back(flow.init, login);

        // the terms with the mail magazine box ticked, then the SMS verification
        RPCTermsAndConditionsRPCWebViewActivity terms = Flow.next(flow.init, RPCTermsAndConditionsRPCWebViewActivity.class);
        // Map.of() adds no fields, so only what the terms page's own form holds is sent.
        Browser.navigate(terms.webView, Browser.submit(terms.webView, Map.of()).location);
        SmsAuthActivity sms = Flow.next(terms, SmsAuthActivity.class);
        Flow.verifyBySms(sms);
        // Results go back innermost first: SMS to terms, then terms to the init screen, then the
        // init screen to the host activity.
        Flow.back(terms, sms);
        Flow.back(flow.init, terms);

        // the subscription the terms asked for is sent before the flow ends
        Flow.back(flow.plugin.activity, flow.init);
        assertFalse(PointPartner.subscriptions("taro").isEmpty());
        // -1 is Activity.RESULT_OK, the code the init screen finished with, which the plug-in
        // passes to Dart.
        assertEquals(-1, flow.started.value);
        assertEquals(Boolean.TRUE, flow.plugin.call("isLoggedIn", null).value);
        assertEquals("taro", PointPartner.holderOf((String) flow.plugin.call("getBarcode", null).value));
        assertEquals(1250, flow.plugin.call("getPoint", null).value);
    }
}
