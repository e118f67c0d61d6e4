package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bririlia.beisiaapp.DartSide;

import io.flutter.plugin.common.MethodCall;

import java.util.function.BooleanSupplier;

import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import org.robolectric.Robolectric;

/**
 * Plays the user through the SDK's login flow that startPSDK opens: a screen started for a result is
 * built with its intent as Android would, and its result delivered back to the screen that started it.
 */
final class Flow {
    final Plugin plugin = new Plugin();
    final DartSide.Reply started = new DartSide.Reply();
    RPCInitActivity init;

    Flow() {
        // the system keeps this sticky broadcast; the analytics read the battery state from it
        plugin.activity.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        if (!(RPCManager.INSTANCE instanceof DefaultRPCManager)) {
            assertEquals("success", plugin.call("initPSDK", Plugin.CREDENTIALS).kind);
        }
    }

    /** startPSDK from the Dart side, then the user guide's Log in button: the login page. */
    LoginWebViewActivity toLogin() {
        RPCUserGuideActivity guide = start();
        guide.findViewById(R.id.rpcsdk_user_guide_login).performClick();
        back(init, guide);
        return next(init, LoginWebViewActivity.class);
    }

    RPCUserGuideActivity start() {
        plugin.activity.engine.dartExecutor.binaryMessenger.send(Plugin.CHANNEL, new MethodCall("startPSDK", null), started);
        init = next(plugin.activity, RPCInitActivity.class);
        return next(init, RPCUserGuideActivity.class);
    }

    /** The screen that from started for a result. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Once finished, the screen's result goes back to the screen that started it. */
    static void back(Activity to, Activity finished) {
        until(finished::isFinishing);
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the main looper until done (background work posts its results there). */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
