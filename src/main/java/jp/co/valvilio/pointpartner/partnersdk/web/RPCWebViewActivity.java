package jp.co.valvilio.pointpartner.partnersdk.web;

import listeners.ClickHandler;

import app.rpc.web.RpcChromeClient;
import app.rpc.web.RpcWebViewClient;
import app.rpc.web.BackPressCallback;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * A basic Activity that displays the contents of a WebView with basic navigation features.
 * The URL to load is taken from the intent's data (Intent.setData()).
 * <p>
 * You can also supply a Toolbar Title with the "rpcsdk.intent.extra.TITLE" extra.
 */
public class RPCWebViewActivity extends AppCompatActivity {

    public WebView webView;
    public View progressView;

    public View errorView;
    public String redirectUrl;

    /**
     * Subclasses override this. The default loads the intent's data string.
     */
    public String getUrl() {
        return getIntent().getDataString();
    }


    /**
     * Finishes with RESULT_OK when the URL contains the REDIRECT_URL extra. Without that extra
     * redirectUrl is null and nothing finishes. Returns false either way.
     */
    public boolean handleUrl(String url) {

        if (redirectUrl != null && url.contains(redirectUrl)) {
            setResult(RESULT_OK);
            this.finish();
        }
        return false;
    }


    /**
     * getUrl is called at the end of this method, so an override runs before the subclass's own
     * onCreate body and must not rely on fields set there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.rpcsdk_webview);

        // These lookups only work after setContentView; before it findViewById returns null.
        webView = findViewById(R.id.rpcsdk_webview);
        progressView = findViewById(R.id.rpcsdk_webview_progress);
        errorView = findViewById(R.id.rpcsdk_webview_error);

        // Allow the user to refresh
        findViewById(R.id.rpcsdk_btn_webview_refresh).setOnClickListener(new ClickHandler(5, this));

        setSupportActionBar((Toolbar) findViewById(R.id.rpcsdk_webview_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra("rpcsdk.intent.extra.TITLE")) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("rpcsdk.intent.extra.TITLE"));
            }
        }

        redirectUrl = getIntent().getStringExtra("rpcsdk.intent.extra.REDIRECT_URL");

        // Enable JavaScript for the web view
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Pages are always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Enable cookies
        CookieManager.getInstance().setAcceptCookie(true);

        // Handle navigation within the web view
        webView.setWebViewClient(new RpcWebViewClient(this));
        webView.setWebChromeClient(new RpcChromeClient(this, 0));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));

        // Finally load the URL
        webView.loadUrl(getUrl());
    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without calling setResult, so the caller sees RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
