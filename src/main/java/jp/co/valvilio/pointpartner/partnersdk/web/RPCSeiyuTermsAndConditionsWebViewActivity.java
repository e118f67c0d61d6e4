package jp.co.valvilio.pointpartner.partnersdk.web;

import callbacks.ResultCallback;

import errors.AuthErrorHandler;

import app.smsauth.AuthCallback;
import app.smsauth.Config;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import prefs.RpcPrefs;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import api.RpcManagerApi;
import authmodel.AuthCheckParams;

/**
 * Shows the terms and conditions web view and opens the SMS authentication screen
 * once they have been accepted.
 */
public class RPCSeiyuTermsAndConditionsWebViewActivity extends RPCWebViewActivity implements AuthCallback {

    /**
     * Set once a completion URL is seen. While it is true every further URL is swallowed, so the
     * auth request goes out only once. Any failure clears it so the user can try again.
     */
    public boolean completing;

    public ProgressDialog progressDialog;

    public ActivityResultLauncher<Intent> smsAuthLauncher;

    /**
     * Must be set before this screen stops or fails, because every use calls it directly.
     */
    public static RpcManagerApi sdkCallback;

    /**
     * Set by either auth callback. onStop uses it to tell leaving early apart from having received
     * an answer.
     */
    public boolean resultReceived;

    @Override
    public final String getUrl() {
        boolean staging = RPCManager.INSTANCE.isStaging();
        return staging ?
                "https://pointcard.partner.example/sp/css/script/campaign/data/RPPSDK/rpoint3b.html" :
                "https://pointcard.partner.example/sp/inc/app_sdk/tnc3_mail/";
    }

    @Override
    public final boolean handleUrl(String url) {
        if (this.completing) return true;
        // The first completion URL must be at the start of the URL, but the second is matched
        // anywhere inside it.
        boolean completeUrl = url.startsWith("https://point.partner.example/dalbenix/sp/inc/app_sdk/tnc/comple");
        completeUrl = completeUrl || url.contains("https://pointcard.partner.example/sp/inc/app_sdk/tnc/comple");
        if (completeUrl) {
            this.completing = true;
            // Dismiss any earlier dialog before the reference is replaced, or it would stay on
            // screen with nothing left to close it.
            if (this.progressDialog != null) this.progressDialog.dismiss();
            this.progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.rpcsdk_loading), true);
            // Only the literal mail_maga=1 stores true; mail_maga=0 or a missing parameter stores
            // false.
            boolean registerPermission = url.contains("mail_maga=1");
            RpcPrefs.preferences(this)
                    .edit()
                    .putBoolean(RpcPrefs.namespace(this) + ".rpc.register_permission", registerPermission)
                    .apply();
            // The answer comes back to onSuccess or onError on this activity.
            Config.instance.sendRequest(this);
        } else {
            // Open a completely separate web view to handle pages that are not handled above
            Intent intent = new Intent(this, RPCWebViewActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_r_point_card_title));
            startActivity(intent);
        }
        // Every URL is reported as handled here, unlike the base class, which returns false.
        return true;
    }


    @Override
    public final void onSuccess(AuthCheckParams authCheckParams) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        // Set before branching, so that once any answer has arrived onStop no longer reports the
        // terms as not accepted.
        this.resultReceived = true;
        // A null object, a null status or any status other than SUCCESS counts as failure.
        if (authCheckParams == null || authCheckParams.getResultStatus() == null ||
                !"SUCCESS".equals(authCheckParams.getResultStatus())) {
            this.completing = false;
            AuthErrorHandler.showAuthResult(this, authCheckParams);
            // The failure is not sent from here. It is stored as SYSTEM_ERROR with RequestType 1,
            // and onStop forwards it.
            SharedPreferences sharedPreferences = this.getSharedPreferences("SMS_AUTH_PREF", Context.MODE_PRIVATE);
            AuthCheckParams checkParams = new AuthCheckParams();
            checkParams.setResultStatus("SYSTEM_ERROR");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("AuthStatus", checkParams.getAuthStatus());
            editor.putString("ResultStatus", checkParams.getResultStatus());
            editor.putInt("RequestType", 1);
            editor.apply();
            return;
        }
        // SmsAuthActivity receives the check result under the checkSmsAuthExtra key.
        this.smsAuthLauncher.launch(new Intent(this, SmsAuthActivity.class).putExtra("checkSmsAuthExtra", authCheckParams));
    }

    @Override
    public final void onError(VolleyError error) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        this.completing = false;
        this.resultReceived = true;
        NetworkResponse response = error.networkResponse;
        // Only a value of 503 in response.statusCode while user_audit_locked is false takes the
        // finishing path. A missing response, any other value or a set lock flag stores an error
        // instead.
        if (response == null || response.statusCode != 503 ||
                getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("user_audit_locked", false)) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("SMS_AUTH_PREF", Context.MODE_PRIVATE);
            AuthCheckParams checkParams = new AuthCheckParams();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 401 is stored as ResultStatus SUCCESS with auth status RPSDKAUTHERROR_INVALID_TOKEN
            // and RequestType 3. Everything else is stored as SYSTEM_ERROR with RequestType 1.
            if (response != null && response.statusCode == 401) {
                checkParams.setResultStatus("SUCCESS");
                checkParams.setAuthStatus("RPSDKAUTHERROR_INVALID_TOKEN");
                editor.putString("AuthStatus", checkParams.getAuthStatus());
                editor.putString("ResultStatus", checkParams.getResultStatus());
                editor.putInt("RequestType", 3);
            } else {
                checkParams.setResultStatus("SYSTEM_ERROR");
                editor.putString("AuthStatus", checkParams.getAuthStatus());
                editor.putString("ResultStatus", checkParams.getResultStatus());
                editor.putInt("RequestType", 1);
            }
            editor.apply();
            AuthErrorHandler.showAuthError(this, error);
        } else {
            // On this path the terms are recorded as accepted and AUTHENTICATED is reported at
            // once, with nothing written to SMS_AUTH_PREF.
            Context context = getApplicationContext();
            RpcPrefs.preferences(context)
                            .edit()
                            .putBoolean(RpcPrefs.namespace(context) + ".rpc.terms_conditions", true)
                            .apply();
            RpcPrefs.preferences(context)
                    .edit()
                    .putBoolean(".rpc.user_guide_shown", true)
                    .apply();
            AuthCheckParams authCheckParams = new AuthCheckParams();
            authCheckParams.setResultStatus("SUCCESS");
            authCheckParams.setAuthStatus("AUTHENTICATED");
            sdkCallback.handleAuthResult(authCheckParams);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to run during creation, before the activity is started.
        this.smsAuthLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(6, this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Forward a stored result to the SDK callback
        SharedPreferences sharedPreferences = getSharedPreferences("SMS_AUTH_PREF", Context.MODE_PRIVATE);
        // A RequestType of -1 means nothing is stored. A stored result is forwarded only after an
        // answer arrived in this instance and when the screen ends, and the keys are then removed so
        // the next stop does not send it again.
        if (sharedPreferences.getInt("RequestType", -1) != -1 &&
                this.resultReceived && isFinishing()) {
            String authStatus = sharedPreferences.getString("AuthStatus", "");
            String status = sharedPreferences.getString("ResultStatus", "");
            AuthCheckParams authCheckParams = new AuthCheckParams();
            authCheckParams.setAuthStatus(authStatus);
            authCheckParams.setResultStatus(status);
            sdkCallback.handleAuthResult(authCheckParams);
            sharedPreferences.edit().remove("RequestType").apply();
            sharedPreferences.edit().remove("AuthStatus").apply();
            sharedPreferences.edit().remove("ResultStatus").apply();
        }
        // onStop also runs when the screen only goes to the background or opens a link, so only a
        // screen that ends without an answer reports the terms as not accepted.
        if (this.resultReceived || !isFinishing()) return;
        // Assume termsAndCondition not filled
        // send result
        AuthCheckParams checkParams = new AuthCheckParams();
        checkParams.setResultStatus("SUCCESS");
        checkParams.setAuthStatus("RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED");
        sdkCallback.handleAuthResult(checkParams);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.smsAuthLauncher.unregister();
    }
}
