/*
 * Checks single steps of the login flow on their own: a refused password, closing the flow early,
 * startPSDK with no activity attached, the sign-up branch, the user guide's buttons and close
 * item, and the web screens' error view. startApp builds a fresh Flow for each test, so each test
 * begins from a new host activity. The SDK is still initialised only once per process.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {
    private Flow flow;

    @Before
    public void startApp() {
        flow = new Flow();
    }

    @Test
    public void wrongPasswordStaysOnTheLoginPage() throws Exception {
        LoginWebViewActivity login = flow.toLogin();
        // This password does not belong to this user, so the server answers with the form again
        // instead of a redirect.
        Browser.Answer answer = Browser.submit(login.webView, Map.of("user", "taro", "password", "hanako-password"));
        // No location means no redirect. A body that still holds a password input shows the form
        // came back.
        assertNull(answer.location);
        assertTrue(answer.body.contains("name=\"password\""));
        assertFalse(login.isFinishing());
        assertEquals(Boolean.FALSE, flow.plugin.call("isLoggedIn", null).value);
    }

    @Test
    public void closingTheFlowEarlyRepliesOnceAndStaysLoggedOut() {
        LoginWebViewActivity login = flow.toLogin();
        // Pressing back on the login page ends it without a session, and its result still travels
        // up through back.
        login.getOnBackPressedDispatcher().onBackPressed();
        Flow.back(flow.init, login);
        Flow.back(flow.plugin.activity, flow.init);
        // The Dart side gets RESULT_CANCELED, the code the init screen finished with.
        assertEquals(Activity.RESULT_CANCELED, flow.started.value);
        // a second result for the same request gets no second reply
        Flow.back(flow.plugin.activity, flow.init);
        assertEquals(1, flow.started.replies);
        assertEquals(Boolean.FALSE, flow.plugin.call("isLoggedIn", null).value);
    }

    @Test
    public void startPSDKAfterTheActivityDetachedAnswersAnError() {
        // Detaching the plug-ins from the activity leaves the plug-in with no activity to start
        // screens from.
        flow.plugin.activity.engine.getPlugins().detachFromActivity();
        // The call answers an error code naming startPSDK, and no screen is started for a result.
        assertEquals("ErrorCode.androidError(startPSDK)", flow.plugin.call("startPSDK", null).code);
        assertNull(shadowOf(flow.plugin.activity).peekNextStartedActivityForResult());
    }

    @Test
    public void signUpLeadsToTheLoginPage() throws Exception {
        RPCUserGuideActivity guide = flow.start();
        // The register button leads to the sign-up web page instead of the login page.
        guide.findViewById(R.id.rpcsdk_user_guide_register).performClick();
        Flow.back(flow.init, guide);
        RPCWebViewActivity signUp = Flow.next(flow.init, RPCWebViewActivity.class);
        Browser.Answer answer = Browser.submit(signUp.webView, Map.of("email", "jiro@example.com", "password", "jiro-password"));
        // Following the sign-up answer's location is what ends the sign-up screen with RESULT_OK.
        Browser.navigate(signUp.webView, answer.location);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Flow.back(flow.init, signUp);
        // After sign-up the init screen goes on to the login page. next fails unless it starts
        // LoginWebViewActivity.
        Flow.next(flow.init, LoginWebViewActivity.class);
    }

    @Test
    public void userGuideButtonsAndCloseSetTheirResults() {
        // Built without an intent, the guide is checked on its own, outside startPSDK.
        RPCUserGuideActivity guide = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        guide.findViewById(R.id.rpcsdk_user_guide_next).performClick();
        // The next button moves the pager one page forward, from 0 to 1.
        assertEquals(1, guide.pager.getCurrentItem());
        guide.findViewById(R.id.rpcsdk_user_guide_register).performClick();
        // Register finishes with RESULT_OK and button 2, and login with RESULT_OK and button 1.
        // Close finishes with RESULT_CANCELED and no result intent.
        assertGuideResult(guide, Activity.RESULT_OK, 2);

        guide = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        guide.findViewById(R.id.rpcsdk_user_guide_login).performClick();
        assertGuideResult(guide, Activity.RESULT_OK, 1);

        guide = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        // clickMenuItem is true when the activity handles the close item.
        assertTrue(shadowOf(guide).clickMenuItem(R.id.rpsdk_action_close));
        assertGuideResult(guide, Activity.RESULT_CANCELED, -1);
    }

    /**
     * Requires the guide to be finishing, then compares its result code and the BUTTON extra of
     * its result intent. A missing intent and a missing extra both read as -1, which is why the
     * close case expects -1.
     */
    private static void assertGuideResult(Activity guide, int resultCode, int button) {
        assertTrue(guide.isFinishing());
        assertEquals(resultCode, shadowOf(guide).getResultCode());
        Intent result = shadowOf(guide).getResultIntent();
        assertEquals(button, result == null ? -1 : result.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", -1));
    }

    @Test
    public void webViewErrorViewAndRefresh() {
        // A host under the reserved .invalid domain never resolves, so the page cannot load. After
        // Browser.show the error view is up and the web view is hidden.
        RPCWebViewActivity page = Robolectric.buildActivity(RPCWebViewActivity.class,
                new Intent().setData(Uri.parse("https://offline.invalid/"))).setup().get();
        Browser.show(page.webView);
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        // Refresh hides the error view, shows the web view again and reloads it exactly once.
        page.findViewById(R.id.rpcsdk_btn_webview_refresh).performClick();
        assertEquals(View.GONE, page.errorView.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // a code the sign-in server refuses: the login page shows its error view
        LoginWebViewActivity login = flow.toLogin();
        // Navigating to the redirect with a code the server refuses keeps the login screen open
        // and shows its error view.
        Browser.navigate(login.webView, "https://pointcard.valvilio.co.jp/?code=unknown");
        assertTrue(Plugin.await(() -> login.errorView.getVisibility() == View.VISIBLE));
        assertFalse(login.isFinishing());
    }
}
