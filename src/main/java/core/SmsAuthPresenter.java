/*
 * Presenter for the SMS verification flow: it holds the view, the analytics dispatcher and the API
 * client, and builds one answer handler per request kind. Every answer goes through handleResult,
 * which first records it in the static activeView and then picks a page or dialog; start either
 * handles a result it is given or fires the check request. Because activeView is static, the
 * presenter and its answer handlers serve one screen at a time.
 */
package core;

import analytics.TaggedDispatcher;

import android.app.AlertDialog;

import app.smsauth.AuthStateListener;
import app.smsauth.DialogClickHandler;
import app.smsauth.SmsAuthClient;
import app.smsauth.SmsResultCallbackImpl;

import authmodel.AuthCheckParams;
import authmodel.SmsAuthView;

import java.util.HashMap;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import tracking.AnalyticsEventSink;

/**
 * Drives the SMS verification screen: turns each API answer into the page or dialog to show.
 * Request types: 1 check, 2 send code, 3 verify code.
 */
public final class SmsAuthPresenter {
    /**
     * The running screen; the request callbacks store the last answer and request type in it, so it
     * must be set before the presenter is built.
     */
    public static SmsAuthActivity activeView;

    /**
     * The screen behind the interface; the presenter also casts it to SmsAuthActivity and
     * AuthStateListener, so it must be both.
     */
    public final SmsAuthView view;
    public final TaggedDispatcher tracker;
    public final SmsAuthClient requestClient;
    /** Answers the send-code request. */
    public final TaggedDispatcher phoneHandler;
    /** Answers the verify-code request. */
    public final SmsResultCallbackImpl pinHandler;
    /** Answers a check request sent when the screen starts without a check result. */
    public final SmsResultCallbackImpl checkHandler;

    public SmsAuthPresenter(SmsAuthClient client, SmsAuthView view, TaggedDispatcher tracker) {
        this.requestClient = client;
        this.view = view;
        this.tracker = tracker;
        // The three handlers are built once and reused; the two SmsResultCallbackImpl instances
        // differ only in kind, 1 for verify and 0 for check.
        this.phoneHandler = new TaggedDispatcher(0, this);
        this.pinHandler = new SmsResultCallbackImpl(this, 1);
        this.checkHandler = new SmsResultCallbackImpl(this, 0);
    }

    /**
     * Shows the page for the given check result; without one, the check is asked of the server
     * first (the screen then stores a system error until the answer arrives).
     */
    public void start(AuthCheckParams params, int type) {
        if (params != null) {
            handleResult(params, type);
            return;
        }
        // A fresh placeholder answer, so authState is not left null while the request runs.
        AuthCheckParams pending = new AuthCheckParams();
        pending.setResultStatus("SYSTEM_ERROR");
        activeView.authState = pending;
        activeView.requestType = type;
        // Loading goes on before the request is queued, since the answer arrives later through
        // checkHandler.
        view.showLoading(true);
        requestClient.checkAuthStatus(checkHandler);
    }

    /**
     * Stores the answer in the screen, then: a result other than SUCCESS shows the default error;
     * NEED_AUTHENTICATION the phone page; NEED_VERIFICATION or PREVIOUS_REQUEST_ONGOING (a code is
     * on its way) the PIN page; AUTHENTICATED, NO_NEED_AUTHENTICATION, VERIFIED or
     * AUTHENTICATION_OFF marks success and shows the completion page; LOCKED, INVALID_PHONE_NUMBER
     * and WRONG_CODE show a dialog; anything else the default error.
     */
    public void handleResult(AuthCheckParams params, int type) {
        // Stored before any branch, so even an error answer is kept along with its request type.
        activeView.authState = params;
        activeView.requestType = type;
        // The null check must come first: a switch on a null String throws NullPointerException.
        if (!"SUCCESS".equals(params.getResultStatus()) || params.getAuthStatus() == null) {
            view.showDefaultError();
            return;
        }
        switch (params.getAuthStatus()) {
            case "NEED_AUTHENTICATION":
                view.showPhoneTab();
                return;
            case "NEED_VERIFICATION":
            case "PREVIOUS_REQUEST_ONGOING":
                view.showPinTab();
                return;
            case "AUTHENTICATED":
            case "NO_NEED_AUTHENTICATION":
            case "VERIFIED":
            case "AUTHENTICATION_OFF":
                ((AuthStateListener) view).setAuthSucceeded(true);
                view.showCompletionTab();
                return;
            case "LOCKED":
                // Kind 0 when the check found the lock, 1 when a send or verify ran into it; both
                // close the screen.
                showDialog(R.string.rpcsdk_sms_auth_error_locked_title, R.string.rpcsdk_sms_auth_error_locked_message, type == 1 ? 0 : 1);
                return;
            case "INVALID_PHONE_NUMBER":
                // Each error gets its own kind, 2 for the phone number and 3 for the PIN, passed
                // on to DialogClickHandler.
                showDialog(R.string.rpcsdk_sms_auth_error_phone_number_title, R.string.rpcsdk_sms_auth_error_phone_number_message, 2);
                return;
            case "WRONG_CODE":
                showDialog(R.string.rpcsdk_sms_auth_error_pin_code_title, R.string.rpcsdk_sms_auth_error_pin_code_message, 3);
                return;
            default:
                view.showDefaultError();
        }
    }

    /**
     * Closes the screen from the page of the given type (2 phone, 3 PIN), tracking the click.
     */
    public void close(int pageType) {
        // Example: close(3) sends "_rpc_click" with pgn = authPageName(3) and target "auth_close",
        // then finishes the screen.
        HashMap map = new HashMap<>();
        map.put("pgn", TaggedDispatcher.authPageName(pageType));
        map.put("target", "auth_close");
        ((AnalyticsEventSink) tracker.value).sendEvent("_rpc_click", map);
        ((SmsAuthActivity) view).finish();
    }

    /**
     * Title and message are string resource ids; show() builds and displays the alert in one step,
     * with a single OK button.
     */
    private void showDialog(int titleId, int messageId, int kind) {
        SmsAuthActivity screen = (SmsAuthActivity) view;
        AlertDialog.Builder builder = new AlertDialog.Builder(screen, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogClickHandler(screen, kind));
        builder.show();
    }
}
