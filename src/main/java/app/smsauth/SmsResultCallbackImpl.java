/*
 * Reports the outcome of an SMS-auth network request back to the presenter, with mode selecting
 * which request it belongs to. On success it hides the loading indicator and passes the parsed
 * AuthCheckParams to handleResult, with code 1 for mode 0 and 3 otherwise. On failure it hides
 * loading and picks a dialog by error kind: no connection, HTTP 503 or a default error. In the
 * non-zero mode it also builds its own AuthCheckParams and stores it on the active activity with
 * request type 3.
 */
package app.smsauth;

import android.app.AlertDialog;

import authmodel.AuthCheckParams;
import authmodel.SmsAuthView;


import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import core.SmsAuthPresenter;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class SmsResultCallbackImpl implements AuthCallback {
    /**
     * Only 0 is compared, so any other value takes the default branches in both callbacks.
     */
    public final int mode;

    public final SmsAuthPresenter presenter;

    public SmsResultCallbackImpl(SmsAuthPresenter smsAuthPresenter, int mode) {
        this.mode = mode;
        this.presenter = smsAuthPresenter;
    }

    @Override
    public final void onSuccess(AuthCheckParams checkParams) {
        SmsAuthPresenter smsAuthPresenter = this.presenter;
        switch (this.mode) {
            case 0:
                ((SmsAuthActivity) smsAuthPresenter.view).showLoading(false);
                // The two success branches differ only in the result code given to handleResult: 1
                // here, 3 in the default branch.
                smsAuthPresenter.handleResult(checkParams, 1);
                break;
            default:
                ((SmsAuthActivity) smsAuthPresenter.view).showLoading(false);
                smsAuthPresenter.handleResult(checkParams, 3);
                break;
        }
    }

    @Override
    public final void onError(VolleyError authException) {
        SmsAuthPresenter smsAuthPresenter = this.presenter;
        switch (this.mode) {
            case 0:
                ((SmsAuthActivity) smsAuthPresenter.view).showLoading(false);
                // A missing connection is recognized by the error type and handled before any
                // status code is examined.
                if (authException instanceof NoConnectionError) {
                    SmsAuthView smsAuthView = smsAuthPresenter.view;
                    SmsAuthActivity smsAuthActivity = (SmsAuthActivity) smsAuthView;
                    smsAuthActivity.showErrorDialog(null, smsAuthActivity.getString(R.string.rpcsdk_sms_auth_error_network_down), smsAuthActivity.getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorNoNetworkDialog");
                } else {
                    NetworkResponse networkResponse = authException.networkResponse;
                    // networkResponse can be null for errors without an HTTP reply, so it is
                    // checked before statusCode; only 503 gets the server-down dialog, so a 500,
                    // for example, falls through to showDefaultError.
                    if (networkResponse != null && networkResponse.statusCode == 503) {
                        SmsAuthActivity smsAuthActivity = (SmsAuthActivity) smsAuthPresenter.view;
                        AlertDialog.Builder builder = new AlertDialog.Builder(smsAuthActivity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                        builder.setTitle(null);
                        builder.setMessage(R.string.rpcsdk_sms_auth_error_server_down);
                        // The OK button is wired to a DialogClickHandler built with the activity
                        // and mode 4.
                        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogClickHandler(smsAuthActivity, 4));
                        builder.show();
                    } else {
                        ((SmsAuthActivity) smsAuthPresenter.view).showDefaultError();
                    }
                }
                break;
            default:
                ((SmsAuthActivity) smsAuthPresenter.view).showLoading(false);
                AuthCheckParams authCheckParams = new AuthCheckParams();
                // The result status is SUCCESS in every error case here. Only authStatus varies:
                // SYSTEM_ERROR for no connection, RPSDKAUTHERROR_INVALID_TOKEN for HTTP 401, and
                // left at its default for 503 and other errors.
                authCheckParams.setResultStatus("SUCCESS");
                if (authException instanceof NoConnectionError) {
                    authCheckParams.setAuthStatus("SYSTEM_ERROR");
                    SmsAuthView smsAuthView = smsAuthPresenter.view;
                    SmsAuthActivity smsAuthActivity = (SmsAuthActivity) smsAuthView;
                    smsAuthActivity.showErrorDialog(null, smsAuthActivity.getString(R.string.rpcsdk_sms_auth_error_network_down), smsAuthActivity.getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorNoNetworkDialog");
                } else {
                    SmsAuthView smsAuthView = smsAuthPresenter.view;
                    NetworkResponse networkResponse = authException.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 503) {
                        SmsAuthActivity smsAuthActivity = (SmsAuthActivity) smsAuthView;
                        AlertDialog.Builder builder = new AlertDialog.Builder(smsAuthActivity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                        builder.setTitle(null);
                        builder.setMessage(R.string.rpcsdk_sms_auth_error_server_down);
                        builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogClickHandler(smsAuthActivity, 4));
                        builder.show();
                    } else {
                        // A 401 still shows the default error dialog; it only additionally marks
                        // the token as invalid in the stored params.
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            authCheckParams.setAuthStatus("RPSDKAUTHERROR_INVALID_TOKEN");
                        }
                        ((SmsAuthActivity) smsAuthView).showDefaultError();
                    }
                }
                // The params go to the static activeView, not to the presenter's own view, which
                // must be an SmsAuthActivity here. Request type 3 matches the code this mode
                // passes to handleResult on success.
                SmsAuthActivity activeActivity = (SmsAuthActivity) SmsAuthPresenter.activeView;
                activeActivity.authState = authCheckParams;
                activeActivity.requestType = 3;
                break;
        }
    }
}
