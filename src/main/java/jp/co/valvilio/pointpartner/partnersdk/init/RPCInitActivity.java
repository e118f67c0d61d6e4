/*
 * Hosts the SDK's start-up screen. onCreate wires an InitPresenter to this activity, preferences,
 * the login manager and the barcode SDK, and registers four result launchers. It then starts the
 * presenter only on a fresh launch. The start methods open the login web view, user guide,
 * registration or terms screens, each through its own launcher. Every launcher reports to an
 * InitResultCallback tagged 0 to 3, so results are told apart by that index. The launchers are
 * unregistered in onDestroy.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import app.login.LoginManagerHolder;

import startup.InitCallbacks;
import startup.InitPresenter;
import startup.InitResultCallback;

import app.barcode.BarcodeSdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import prefs.RpcPrefs;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

public class RPCInitActivity extends FragmentActivity implements InitCallbacks {
    /**
     * Set in onCreate; null until then.
     */
    public InitPresenter presenter;
    public View progressView;
    /**
     * Result goes to InitResultCallback with index 0.
     */
    public ActivityResultLauncher<Intent> loginResultLauncher;
    /** The user guide (index 1), the registration (2) and the terms (3). */
    public ActivityResultLauncher<Intent> userGuideLauncher;
    public ActivityResultLauncher<Intent> registrationLauncher;
    public ActivityResultLauncher<Intent> termsLauncher;

    /**
     * Not an InitCallbacks override. Sends the auth alias and the card title as extras, and relies
     * on loginResultLauncher having been registered in onCreate.
     */
    public final void startLoginWebView() {
        Intent intent = new Intent(this, LoginWebViewActivity.class);
        String title = getString(R.string.rpcsdk_r_point_card_title);
        intent.putExtra("rakuten.intent.extra.AUTH_ALIAS", "jid_web");
        intent.putExtra("rpcsdk.intent.extra.TITLE", title);
        this.loginResultLauncher.launch(intent);
    }

    @Override
    public final void startUserGuide() {
        this.userGuideLauncher.launch(new Intent(this, RPCUserGuideActivity.class));
    }

    @Override
    public final void startRegistration() {
        // Registration uses the Intent built by RPCManager.newInitIntent rather than a fixed
        // activity class.
        this.registrationLauncher.launch(RPCManager.INSTANCE.newInitIntent(this));
    }

    @Override
    public final void startTermsAndConditions() {
        Intent intent = new Intent(this, RPCTermsAndConditionsRPCWebViewActivity.class);
        intent.putExtra("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_r_point_card_title));
        this.termsLauncher.launch(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_init);
        this.progressView = findViewById(R.id.rpcsdk_init_progress);
        Context context = getApplicationContext();
        // Built from the application context, so the prefs object holds no reference to this
        // activity.
        RpcPrefs rpcPrefs = new RpcPrefs(context, 2);
        InitPresenter initPresenter = new InitPresenter();
        // The view and dependencies are set directly on the presenter, so all of them must be in
        // place before start() below.
        initPresenter.view = this;
        initPresenter.prefs = rpcPrefs;
        initPresenter.loginManager = LoginManagerHolder.instance;
        initPresenter.barcodeSdk = BarcodeSdk.instance;
        this.presenter = initPresenter;
        // AndroidX requires launchers to be registered before the activity reaches STARTED, which
        // is why all four are created here in onCreate.
        this.loginResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new InitResultCallback(this, 0));
        this.userGuideLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new InitResultCallback(this, 1));
        this.registrationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new InitResultCallback(this, 2));
        this.termsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new InitResultCallback(this, 3));
        // When the activity is recreated, savedInstanceState is non-null and start() is skipped so
        // the flow does not begin again; results still arrive through the newly registered
        // launchers.
        if (savedInstanceState == null) {
            this.presenter.start();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each launcher's registration is released when this instance is destroyed.
        this.loginResultLauncher.unregister();
        this.userGuideLauncher.unregister();
        this.registrationLauncher.unregister();
        this.termsLauncher.unregister();
    }
}
