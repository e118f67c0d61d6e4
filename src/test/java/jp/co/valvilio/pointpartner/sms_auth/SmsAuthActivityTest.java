/*
 * Drives SmsAuthActivity with Robolectric through its three pages: phone number input at 0, PIN
 * input at 1 and completion at 2. Each test first calls SignedIn.taro() so that the SDK has a
 * login session. It then starts the activity with a prepared auth-check answer, so the first page
 * follows from the given status. Other tests feed answers straight to the presenter to check which
 * page or dialog each status leads to, and cover input formatting, the clear icon, closing and the
 * offline error container.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.LoginManagerHolder;
import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PinInputFragment;

import authmodel.AuthCheckParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import prefs.RpcPrefs;

import server.SmsAuth;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthActivityTest {

    /**
     * Passes a SUCCESS answer with the given auth status as the checkSmsAuthExtra extra. setup()
     * runs the activity through create, start and resume, so the page is already chosen when this
     * returns.
     */
    static ActivityController<SmsAuthActivity> start(String authStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsAuthActivity.class)
                .putExtra("checkSmsAuthExtra", answer("SUCCESS", authStatus));
        return Robolectric.buildActivity(SmsAuthActivity.class, intent).setup();
    }

    @Test
    public void phoneNumberThenPinThenComplete() throws Exception {
        SignedIn.taro();
        List<Intent> completed = new ArrayList<>();
        // Collects local broadcasts of the authentication-complete action, so the test can count
        // that completing sends exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        ActivityController<SmsAuthActivity> controller = start("NEED_AUTHENTICATION");
        SmsAuthActivity activity = controller.get();
        assertEquals(0, activity.viewPager.getCurrentItem());
        PhoneNumberInputFragment phone = (PhoneNumberInputFragment) activity.pagerAdapter.fragments[0];

        // ten digits: the phone-number dialog, nothing sent
        phone.phoneInput.setText("0901234567");
        activity.findViewById(R.id.sms_auth_btn_phone_number_send).performClick();
        // Idling lets the dialog's fragment transaction commit before the dialog is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ErrorPhoneNumberDialog"));
        assertNull(activity.loadingDialog);

        phone.phoneInput.setText("09012345678");
        activity.findViewById(R.id.sms_auth_btn_phone_number_send).performClick();
        // Eleven digits are sent this time. The answer comes back through the main looper, so the
        // test waits until the pager moves to the PIN page.
        SignedIn.until(() -> activity.viewPager.getCurrentItem() == 1);
        // The server keeps the code it sent for each number, so the test can later type the right
        // one.
        String sent = SmsAuth.sentCode("09012345678");
        assertNotNull(sent);

        PinInputFragment pin = (PinInputFragment) activity.pagerAdapter.fragments[1];
        // Any code other than the sent one is wrong: 000000, unless that is the sent code, in
        // which case 111111.
        pin.pinInput.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.sms_auth_btn_pin_number_send).performClick();
        // While the check runs, the loading dialog is the latest alert dialog, so waiting until
        // some other dialog is the latest waits for the wrong-code message.
        SignedIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != activity.loadingDialog);
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rpcsdk_sms_auth_error_pin_code_message), shadowOf(wrong).getMessage().toString());
        // The positive button dismisses the wrong-code dialog, and idling runs its handlers before
        // the correct code is typed.
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pin.pinInput.setText(sent);
        activity.findViewById(R.id.sms_auth_btn_pin_number_send).performClick();
        SignedIn.until(() -> activity.viewPager.getCurrentItem() == 2);
        // Broadcasts are counted here so that the check below puts exactly one new broadcast on
        // the complete button.
        int told = completed.size();

        activity.findViewById(R.id.sms_auth_btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(told + 1, completed.size());
        controller.pause().stop();
        // The stored auth state is read after pause and stop; it must hold VERIFIED, SUCCESS and
        // request type 3.
        SharedPreferences pref = activity.getSharedPreferences("SMS_AUTH_PREF", 0);
        assertEquals("VERIFIED", pref.getString("AuthStatus", null));
        assertEquals("SUCCESS", pref.getString("ResultStatus", null));
        assertEquals(3, pref.getInt("RequestType", 0));

        // started without a check result, the screen asks the server, which now knows taro as verified
        SmsAuthActivity again = Robolectric.buildActivity(SmsAuthActivity.class).setup().get();
        // The check against the server is asynchronous, so the test waits until the completion
        // page shows.
        SignedIn.until(() -> again.viewPager.getCurrentItem() == 2);
    }

    @Test
    public void numberFormatsAsTypedClearsAndCloses() throws Exception {
        SignedIn.taro();
        SmsAuthActivity activity = start("NEED_AUTHENTICATION").get();
        EditText input = ((PhoneNumberInputFragment) activity.pagerAdapter.fragments[0]).phoneInput;
        List<String> shown = new ArrayList<>();
        // Typing digit by digit at the cursor runs the formatter after every keystroke. The number
        // is split 3-4-4, with a hyphen added after the third and seventh digits.
        for (char digit : "09012345678".toCharArray()) {
            input.getText().insert(input.getSelectionStart(), String.valueOf(digit));
            shown.add(input.getText().toString());
        }
        assertEquals(List.of("0", "09", "090", "090-1", "090-12", "090-123", "090-1234", "090-1234-5",
                "090-1234-56", "090-1234-567", "090-1234-5678"), shown);
        // The cursor ends after all thirteen characters, eleven digits plus two hyphens.
        assertEquals(13, input.getSelectionStart());

        // the clear icon at the end of the field empties it
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(input.getCompoundDrawables()[2]);
        // x lies one pixel inside the right padding edge, where the end drawable sits. A bare
        // ACTION_UP there at y 5 clears the text and removes the icon.
        float x = input.getRight() - input.getPaddingRight() - 1;
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", input.getText().toString());
        assertNull(input.getCompoundDrawables()[2]);

        activity.findViewById(R.id.sms_auth_img_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // back on the PIN page closes too
        SmsAuthActivity pinPage = start("NEED_VERIFICATION").get();
        // NEED_VERIFICATION opens straight on the PIN page, and back pressed there cancels the
        // screen as the close icon does.
        assertEquals(1, pinPage.viewPager.getCurrentItem());
        pinPage.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(pinPage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pinPage).getResultCode());
    }

    @Test
    public void errorContainerShowsWhileOffline() throws Exception {
        SignedIn.taro();
        SmsAuthActivity activity = start("NEED_AUTHENTICATION").get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // With no active network reported and a connectivity broadcast sent, the activity hides
        // the pager and shows the error container.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.GONE, activity.viewPager.getVisibility());

        // Reporting a connected Wi-Fi network and broadcasting again swaps them back.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
    }

    /** The page or dialog each answer of the SMS-auth API leads to. */
    @Test
    public void statusRules() throws Exception {
        SignedIn.taro();
        // One activity is reused, and each status is fed to the presenter directly with request
        // type 2, without a server call.
        SmsAuthActivity activity = start("NEED_VERIFICATION").get();
        // Each pair is a status and the page it must show: 0 for phone input; 1 for PIN input,
        // also while a previous request is ongoing; 2 for every finished or not-needed state.
        String[][] pages = {{"NEED_AUTHENTICATION", "0"}, {"NEED_VERIFICATION", "1"}, {"PREVIOUS_REQUEST_ONGOING", "1"},
                {"AUTHENTICATED", "2"}, {"NO_NEED_AUTHENTICATION", "2"}, {"VERIFIED", "2"}, {"AUTHENTICATION_OFF", "2"}};
        for (String[] page : pages) {
            activity.presenter.handleResult(answer("SUCCESS", page[0]), 2);
            assertEquals(page[0], Integer.parseInt(page[1]), activity.viewPager.getCurrentItem());
            // The activity also keeps the latest status in authState, and the status is the
            // assertion message so a failure names it.
            assertEquals(page[0], activity.authState.getAuthStatus());
        }
        assertTrue(activity.authSucceeded);

        // a wrong number leads back to the phone page, a wrong code to the PIN page
        activity.presenter.handleResult(answer("SUCCESS", "INVALID_PHONE_NUMBER"), 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rpcsdk_sms_auth_error_phone_number_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        // WRONG_CODE is fed with request type 3, and once its dialog is confirmed the PIN page
        // shows.
        activity.presenter.handleResult(answer("SUCCESS", "WRONG_CODE"), 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // other results and unknown states show the default error
        activity.presenter.handleResult(answer("FAILURE", "VERIFIED"), 2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment failure = activity.getSupportFragmentManager().findFragmentByTag("ErrorDefaultDialog");
        assertNotNull(failure);
        // An unknown status shows the default error as well, as a new dialog fragment rather than
        // the one kept from before.
        activity.presenter.handleResult(answer("SUCCESS", "SOMETHING_ELSE"), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(failure, activity.getSupportFragmentManager().findFragmentByTag("ErrorDefaultDialog"));

        // a lock ends the screen
        activity.presenter.handleResult(answer("SUCCESS", "LOCKED"), 3);
        // The locked message is compared with its string resource before the button is pressed.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rpcsdk_sms_auth_error_locked_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the auth-check answer read by the activity and the presenter, with only the result
     * status and the auth status set.
     */
    static AuthCheckParams answer(String result, String status) {
        AuthCheckParams answer = new AuthCheckParams();
        answer.setResultStatus(result);
        answer.setAuthStatus(status);
        return answer;
    }
}
