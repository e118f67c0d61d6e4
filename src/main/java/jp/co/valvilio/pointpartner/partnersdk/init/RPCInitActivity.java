package jp.co.valvilio.pointpartner.partnersdk.init;

import app.login.OptOutState;

import startup.InitCallbacks;
import startup.InitResultCallback;

import app.barcode.BarcodeSdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.A_2;
import androidx.fragment.app.K_2;

import com.google.firebase.messaging.y_2;

import prefs.RpcPrefs;

import result.ResultLauncher;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

public class RPCInitActivity extends A_2 implements InitCallbacks {
    public y_2 presenter;
    public View progressView;
    public ResultLauncher loginResultLauncher;
    public ResultLauncher resultLauncher1;
    public ResultLauncher resultLauncher2;
    public ResultLauncher resultLauncher3;

    /**
     * The result comes back through loginResultLauncher, whose callback is registered with index 0
     * in onCreate.
     */
    public final void startLoginWebView() {
        Intent intent = new Intent(this, LoginWebViewActivity.class);
        String title = getString(R.string.rpcsdk_r_point_card_title);
        intent.putExtra("rakuten.intent.extra.AUTH_ALIAS", "jid_web");
        intent.putExtra("rpcsdk.intent.extra.TITLE", title);
        this.loginResultLauncher.launch(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_init);
        this.progressView = findViewById(R.id.rpcsdk_init_progress);
        Context context = getApplicationContext();
        RpcPrefs rpcPrefs = new RpcPrefs(context, 2);
        OptOutState optOutState = OptOutState.INSTANCE;
        BarcodeSdk barcodeSdk = BarcodeSdk.INSTANCE;
        y_2 initPresenter = new y_2();
        initPresenter.l = this;
        initPresenter.m = rpcPrefs;
        initPresenter.n = optOutState;
        initPresenter.o = barcodeSdk;
        this.presenter = initPresenter;
        // All four launchers are registered on every creation, including recreation, so a result
        // that arrives after the activity is rebuilt still reaches a callback. Each callback gets
        // its own index.
        this.loginResultLauncher = registerForActivityResult(new K_2(2), new InitResultCallback(this, 0));
        this.resultLauncher1 = registerForActivityResult(new K_2(2), new InitResultCallback(this, 1));
        this.resultLauncher2 = registerForActivityResult(new K_2(2), new InitResultCallback(this, 2));
        this.resultLauncher3 = registerForActivityResult(new K_2(2), new InitResultCallback(this, 3));
        // The presenter starts only on first creation, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            this.presenter.o();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate.
        this.loginResultLauncher.unregister();
        this.resultLauncher1.unregister();
        this.resultLauncher2.unregister();
        this.resultLauncher3.unregister();
    }
}
