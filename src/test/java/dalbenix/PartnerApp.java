/*
 * Plays a partner app that calls the SDK directly instead of through Dart. It signs its own user
 * in with EngineClient and hands the tokens to RPCManager. It drives the terms and SMS screens
 * through ActivityController, so each lifecycle step is explicit. It implements the SDK's terms
 * and barcode listeners itself and records every callback in answers, in call order.
 * agreeToTheTerms must run before leaveSms: it stores the two controllers and the SMS start
 * request that leaveSms delivers to.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import jp.co.valvilio.api.raeserver.engine.EngineClient;
import jp.co.valvilio.api.raeserver.engine.EngineClientTest;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.TermsAndConditionListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCSeiyuTermsAndConditionsWebViewActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import prefs.RpcPrefs;

/**
 * A partner app in the SDK's partner-token mode: it hands over its own tokens of a stand-in user and
 * shows the terms; the screens the SDK starts are driven as Android drives them. The SDK keeps the
 * application of the first test in a JVM, so a test that drives its screens needs a class of its own.
 */
final class PartnerApp implements TermsAndConditionListener, BarcodeNumberListener {
    final Plugin plugin = new Plugin();
    final Context context;
    /** Each answer of the SDK's listeners, in order. */
    final List<Object> answers = new ArrayList<>();
    /**
     * Signs in with the partner app's own client id and secret, apart from any session the SDK
     * holds.
     */
    private final EngineClient engine = EngineClient.builder().clientId("partner_app").clientSecret("partner-app-secret").build();
    private ActivityController<RPCSeiyuTermsAndConditionsWebViewActivity> terms;
    private ShadowActivity.IntentForResult smsStart;
    private ActivityController<SmsAuthActivity> sms;

    PartnerApp() {
        plugin.init();
        // Read after init, since the cast needs INSTANCE to be a DefaultRPCManager. The SDK's
        // prefs are read through this context.
        context = ((DefaultRPCManager) RPCManager.INSTANCE).context;
    }

    /**
     * Each callback appends a marker string, a barcode number or the error object, so one list
     * shows both order and kind.
     */
    @Override public void onSuccess() { answers.add("success"); }
    @Override public void onError(RPSDKAuthError error) { answers.add(error); }
    @Override public void onSuccess(String barcodeNumber) { answers.add(barcodeNumber); }
    @Override public void onError(RPSDKError error) { answers.add(error); }
    @Override public void onAuthError(RPSDKAuthError error) { answers.add(error); }

    /** The partner app's own tokens of the user, from the stand-in's sign-in. */
    TokenResult tokens(String user) throws Exception {
        // Logs the user in over a Volley queue on the SDK's context and returns the access and
        // refresh tokens.
        return EngineClientTest.login(engine, Volley.newRequestQueue(context), user);
    }

    /** setAccessToken, then the main looper until the SDK's task has answered. */
    void handOver(TokenResult tokens) throws Exception {
        RPCManager.INSTANCE.setAccessToken(tokens.getAccessToken(), tokens.getRefreshToken());
        // the SDK's tasks run one after another: the next one starts after its end
        FutureTask<Void> next = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(next);
        // Once the empty task has run, idling drains the main looper so callbacks posted there
        // have run before handOver returns.
        Plugin.await(next::isDone);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean partnerLoggedIn() {
        // The flag sits under the SDK's namespace in RpcPrefs and reads false until the SDK sets
        // it.
        return RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".rpc.partner_logged_in", false);
    }

    /**
     * showTermsAndCondition; the user leaves the app and comes back, then agrees on the terms page; the
     * SMS screen it starts shows.
     */
    SmsAuthActivity agreeToTheTerms() throws Exception {
        // Starts the terms screen for a result from the host activity. The controller is built
        // from the intent the shadow recorded.
        RPCManager.INSTANCE.showTermsAndCondition(plugin.activity, this);
        terms = Robolectric.buildActivity(RPCSeiyuTermsAndConditionsWebViewActivity.class,
                shadowOf(plugin.activity).getNextStartedActivityForResult().intent).setup();
        // Pause, stop, restart and resume play the user leaving the app and coming back before
        // agreeing.
        terms.pause().stop().restart().resume();
        WebView page = terms.get().webView;
        // Agreeing is an empty form submit followed by its redirect, after which the terms screen
        // starts the SMS screen.
        Browser.navigate(page, Browser.submit(page, Map.of()).location);
        assertTrue(Plugin.await(() -> shadowOf(terms.get()).peekNextStartedActivityForResult() != null));
        smsStart = shadowOf(terms.get()).getNextStartedActivityForResult();
        assertEquals(SmsAuthActivity.class.getName(), smsStart.intent.getComponent().getClassName());
        // Pause, SMS setup, then stop follows Android's order: the starter pauses, the new screen
        // comes up, then the starter stops.
        terms.pause();
        sms = Robolectric.buildActivity(SmsAuthActivity.class, smsStart.intent).setup();
        terms.stop();
        return sms.get();
    }

    /** The SMS screen ends: its result goes back to the terms screen, which ends in turn. */
    void leaveSms() {
        // Runs the SMS screen's pending main-thread work, such as its finish, before its result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        sms.pause();
        // Restarts the terms screen before the result arrives and resumes it after, matching
        // Android, which delivers onActivityResult before onResume.
        terms.restart();
        shadowOf(terms.get()).receiveResult(smsStart.intent, shadowOf(sms.get()).getResultCode(), shadowOf(sms.get()).getResultIntent());
        terms.resume();
        // The SMS screen is stopped and destroyed only once the terms screen is back in front.
        sms.stop().destroy();
        // Receiving the SMS result makes the terms screen finish itself, so its controller is then
        // torn down.
        assertTrue(terms.get().isFinishing());
        terms.pause().stop().destroy();
    }
}
