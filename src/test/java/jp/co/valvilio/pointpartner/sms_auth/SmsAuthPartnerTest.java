/*
 * Checks that once a partner login is recorded, completing SMS auth from the verified page returns
 * RESULT_OK and sets the RPC terms-accepted flag. It also checks that no authentication-complete
 * broadcast goes out, and that the activity stores SUCCESS with request type 1. The test first
 * obtains an access token off the test thread and hands it to RPCManager. It then waits for the
 * partner login flag in RpcPrefs before it starts the activity.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.LoginManagerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.RpcPrefs;

/** Its own class: the SDK's singletons keep the application of the test that set them up. */
@RunWith(RobolectricTestRunner.class)
public class SmsAuthPartnerTest {
    @Test
    public void partnerLoggedInCompletionSetsTheTermsFlag() throws Exception {
        SignedIn.taro();
        // authRequest runs on a separate thread while SignedIn.until waits for the task to finish,
        // so token.get() below returns at once.
        FutureTask<String> token = new FutureTask<>(() -> LoginManagerHolder.instance.getLoginService().authRequest().accessToken);
        new Thread(token).start();
        SignedIn.until(token::isDone);
        RPCManager.INSTANCE.setAccessToken(token.get(), "1000001");
        Context app = RuntimeEnvironment.getApplication();
        // Waits until the partner_logged_in flag under the app's RpcPrefs namespace is true, so
        // the activity starts with the partner login already recorded.
        SignedIn.until(() -> RpcPrefs.preferences(app).getBoolean(RpcPrefs.namespace(app) + ".rpc.partner_logged_in", false));
        List<Intent> completed = new ArrayList<>();
        // Collects every authentication-complete broadcast, so the test can check below that none
        // is sent on this path.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));

        // Started with VERIFIED, the activity opens on its third page (index 2), which holds the
        // complete button.
        ActivityController<SmsAuthActivity> controller = SmsAuthActivityTest.start("VERIFIED");
        SmsAuthActivity activity = controller.get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.sms_auth_btn_complete).performClick();
        // Idling the main looper runs the work the click posted before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(RPCManager.INSTANCE.isTermsAndConditionsAccepted());
        assertTrue(completed.isEmpty());
        // The result preferences are read only after pause and stop, so they show what the
        // activity has stored by then.
        controller.pause().stop();
        SharedPreferences pref = activity.getSharedPreferences("SMS_AUTH_PREF", 0);
        assertEquals("SUCCESS", pref.getString("ResultStatus", null));
        assertEquals(1, pref.getInt("RequestType", 0));
    }

}
