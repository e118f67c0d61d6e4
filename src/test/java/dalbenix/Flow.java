/*
 * Drives the SDK's login screens in Robolectric the way Android handles screens started for a
 * result. next waits until a screen has asked to start another, then builds that one from the
 * recorded intent. back waits until a screen is finishing, then hands its result code and data to
 * the screen that started it. Each Flow owns a Plugin, whose init runs initPSDK only if the SDK is
 * not started yet. start stores the RPCInitActivity it reaches in init, which later steps pass to
 * next and back.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PinInputFragment;

import com.bririlia.beisiaapp.DartSide;

import io.flutter.plugin.common.MethodCall;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import org.robolectric.Robolectric;

import server.SmsAuth;

/**
 * Plays the user through the SDK's login flow that startPSDK opens: a screen started for a result is
 * built with its intent as Android would, and its result delivered back to the screen that started it.
 */
final class Flow {
    final Plugin plugin = new Plugin();
    /**
     * The reply to startPSDK lands here. Tests read its value and reply count once the init
     * screen's result has been delivered back to the host activity.
     */
    final DartSide.Reply started = new DartSide.Reply();
    /**
     * Null until start runs. After that it is the screen that starts the guide, login, terms and
     * sign-up screens.
     */
    RPCInitActivity init;

    Flow() {
        plugin.init();
    }

    /** startPSDK from the Dart side, then the user guide's Log in button: the login page. */
    LoginWebViewActivity toLogin() {
        RPCUserGuideActivity guide = start();
        guide.findViewById(R.id.rpcsdk_user_guide_login).performClick();
        back(init, guide);
        return next(init, LoginWebViewActivity.class);
    }

    RPCUserGuideActivity start() {
        // Sends startPSDK on the plug-in's channel through the engine's binary messenger, as Dart
        // code would, with started collecting the reply.
        plugin.activity.engine.dartExecutor.binaryMessenger.send(Plugin.CHANNEL, new MethodCall("startPSDK", null), started);
        // The host activity starts the init screen, and the init screen starts the user guide, so
        // they are built in that order.
        init = next(plugin.activity, RPCInitActivity.class);
        return next(init, RPCUserGuideActivity.class);
    }

    /** The screen that from started for a result. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idles the main looper until a start is recorded, up to Plugin.await's limit. A timeout
        // fails the test here, not later with a null intent.
        assertTrue(Plugin.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null));
        // Unlike peek, get removes the recorded start, so a second next on the same screen waits
        // for a later start.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Checks the class name from the intent's component, so a screen that starts the wrong
        // activity fails before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the screen visible, so its views are ready to
        // click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user verifies 09012345678 with the code the stand-in sent it, then taps Complete. */
    static void verifyBySms(SmsAuthActivity sms) {
        ((PhoneNumberInputFragment) sms.pagerAdapter.fragments[0]).phoneInput.setText("09012345678");
        sms.findViewById(R.id.sms_auth_btn_phone_number_send).performClick();
        // Page 1 holds the PIN fragment. It is filled only after the pager reaches it, with the
        // code SmsAuth.sentCode reports for the same number.
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 1));
        ((PinInputFragment) sms.pagerAdapter.fragments[1]).pinInput.setText(SmsAuth.sentCode("09012345678"));
        sms.findViewById(R.id.sms_auth_btn_pin_number_send).performClick();
        // The pager moves to page 2 only after the code is sent. The Complete tap then ends the
        // SMS screen, and back delivers its result.
        assertTrue(Plugin.await(() -> sms.viewPager.getCurrentItem() == 2));
        sms.findViewById(R.id.sms_auth_btn_complete).performClick();
    }

    /** Once finished, the screen's result goes back to the screen that started it. */
    static void back(Activity to, Activity finished) {
        // Waits for finish(), so the result code and data read next are the ones the screen set.
        assertTrue(Plugin.await(finished::isFinishing));
        // Passes the finished screen's own starting intent so the starter's shadow can match it to
        // its request, then delivers the code and data to onActivityResult.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
