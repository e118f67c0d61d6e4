package jp.co.valvilio.pointpartner.partnersdk.web;

import callbacks.ResultHandler;

import app.rpc.PermissionScopes;

import app.rpc.web.RpcReceiver;

import app.smsauth.AuthCallback;
import app.smsauth.Config;

import Z0.k_2;
import Z0.y_2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.K_2;

import prefs.RpcPrefs;

import h.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import q0.a_2;
import q0.b_2;

import errors.AuthErrorHandler;

import authcheck.AuthCheckParams;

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

    public c_2 smsAuthLauncher;

    @Override
    public final String getUrl() {
        boolean registerPermission = RPCManager.INSTANCE.hasRegisterPermission();
        HashSet scopes = PermissionScopes.SCOPES;
        return registerPermission ?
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
            RpcPrefs.getPrefs(this)
                    .edit()
                    .putBoolean(RpcPrefs.getPrefix(this) + ".rpc.register_permission", registerPermission)
                    .apply();
            // The answer comes back to onSuccess or onError2 on this activity.
            Config.INSTANCE.sendRequest(this);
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
        b_2.a(RPCTermsAndConditionsRPCWebViewActivity.this)
                .b(authReceiver, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        this.smsAuthLauncher.a(new Intent(this, SmsAuthActivity.class).putExtra("checkSmsAuthExtra", authCheckParams));
    }

    @Override
    public final void onError2(y_2 error) {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        this.completing = false;
        k_2 response = error.networkResponse;
        // Only a value of 503 in response.a with user_audit_locked false ends this screen with
        // RESULT_OK. Anything else shows the error and keeps the screen open.
        if (response != null && response.a == 503 && !getSharedPreferences(getPackageName(), 0).getBoolean("user_audit_locked", false)) {
            // Unregister the auth receiver from the local broadcasts
            b_2 broadcastManager = b_2.a(this);
            RpcReceiver receiver = this.authReceiver;
            HashMap receivers = broadcastManager.b;
            // Both b and c are changed only while the lock on b is held.
            synchronized (receivers) {
                ArrayList filters = (ArrayList) broadcastManager.b.remove(receiver);
                // remove returns null when b has no entry for the receiver, and then nothing else
                // is touched.
                if (filters != null) {
                    // Indexed loops run backwards so that removing an entry does not skip the one
                    // after it.
                    for (int i = filters.size() - 1; i >= 0; i--) {
                        a_2 filterRecord = (a_2) filters.get(i);
                        // Every removed record gets d set to true, both in the receiver's own list
                        // and in each action list.
                        filterRecord.d = true;
                        for (int j = 0; j < filterRecord.a.countActions(); j++) {
                            String action = filterRecord.a.getAction(j);
                            ArrayList actionRecords = (ArrayList) broadcastManager.c.get(action);
                            if (actionRecords != null) {
                                for (int k = actionRecords.size() - 1; k >= 0; k--) {
                                    a_2 actionRecord = (a_2) actionRecords.get(k);
                                    if (actionRecord.b == receiver) {
                                        actionRecord.d = true;
                                        actionRecords.remove(k);
                                    }
                                }
                                // An action whose list ends up empty is removed from c entirely.
                                if (actionRecords.size() <= 0) {
                                    broadcastManager.c.remove(action);
                                }
                            }
                        }
                    }
                }
            }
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
        this.smsAuthLauncher = registerForActivityResult(new K_2(2), new ResultHandler(7, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.smsAuthLauncher.b();
    }


}
