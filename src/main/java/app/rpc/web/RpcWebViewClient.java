package app.rpc.web;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

public final class RpcWebViewClient extends WebViewClient {

    public final RPCWebViewActivity activity;

    public RpcWebViewClient(RPCWebViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        RPCWebViewActivity activity = this.activity;
        // Any load error, whatever its errorCode, shows errorView and hides webView.
        activity.errorView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }
    @Override public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
    /**
     * Returning true from activity.handleUrl stops the WebView from loading url itself. Returning false
     * lets the load go ahead.
     */
    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.handleUrl(url);
    }
}
