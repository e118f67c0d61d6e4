package jp.co.valvilio.pointpartner.partnersdk.web;

import callbacks.ResultCallback;

import app.rpc.web.RpcReceiver;

import app.smsauth.AuthCallback;
import app.smsauth.Config;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import prefs.RpcPrefs;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import errors.AuthErrorHandler;

import authmodel.AuthCheckParams;

/**
 * Shows the terms and conditions. Once the user has accepted them, the auth request is
 * sent again and the SMS auth page is opened if the audit is not completed.
 */
public class RPCTermsAndConditionsRPCWebViewActivity extends RPCWebViewActivity implements AuthCallback {

    public static final int requestCode = 0;
    /**
     * Stops repeated completion URLs from sending the auth request twice. Every failure resets it.
     */
    public boolean completing;

    public ProgressDialog progressDialog;

    public RpcReceiver authReceiver;

    public ActivityResultLauncher<Intent> smsAuthLauncher;

    @Override
    public final String getUrl() {
        boolean staging = RPCManager.INSTANCE.isStaging();
        return staging ?
                "https://pointcard.partner.example/sp/css/script/campaign/data/RPPSDK/rpoint3b.html" :
                "https://pointcard.partner.example/sp/inc/app_sdk/tnc3_mail/";
    }

    @Override
    public final boolean handleUrl(String url) {
        // Once completing, all URLs are swallowed until a failure clears the flag.
        if (this.completing) return true;
        boolean completeUrl = url.startsWith("https://point.partner.example/dalbenix/sp/inc/app_sdk/tnc/comple");
        // The second completion URL is matched anywhere in the URL, not only at its start.
        completeUrl = completeUrl || url.contains("https://pointcard.partner.example/sp/inc/app_sdk/tnc/comple");
        if (completeUrl) {
            this.completing = true;
            if (this.progressDialog != null) this.progressDialog.dismiss();
            this.progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.rpcsdk_loading), true);
            // Only the literal mail_maga=1 stores true; any other value or no parameter stores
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
        return true;
    }


    @Override
    public final void onSuccess(AuthCheckParams authCheckParams) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        // A null object, a null status or anything other than SUCCESS counts as failure. Nothing
        // is stored for later here.
        if (authCheckParams == null || authCheckParams.getResultStatus() == null ||
                !"SUCCESS".equals(authCheckParams.getResultStatus())) {
            this.completing = false;
            AuthErrorHandler.showAuthResult(this, authCheckParams);
            return;
        }
        // The receiver and its AUTHENTICATION_COMPLETE filter are handed over before
        // SmsAuthActivity is started.
        LocalBroadcastManager.getInstance(RPCTermsAndConditionsRPCWebViewActivity.this)
                .registerReceiver(authReceiver, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        this.smsAuthLauncher.launch(new Intent(this, SmsAuthActivity.class).putExtra("checkSmsAuthExtra", authCheckParams));
    }

    @Override
    public final void onError(VolleyError error) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        this.completing = false;
        NetworkResponse response = error.networkResponse;
        // Only a value of 503 in response.statusCode with user_audit_locked false ends this screen
        // with RESULT_OK. Anything else shows the error and keeps the screen open.
        if (response != null && response.statusCode == 503 && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("user_audit_locked", false)) {
            // Unregister the auth receiver from the local broadcasts
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.authReceiver);
            setResult(RESULT_OK);
            finish();
        } else {
            AuthErrorHandler.showAuthError(this, error);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.authReceiver = new RpcReceiver(0);
        // registerForActivityResult has to run during creation, before the activity is started.
        this.smsAuthLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(7, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.smsAuthLauncher.unregister();
        // Each SUCCESS registered the receiver; it goes with the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.authReceiver);
    }


}
