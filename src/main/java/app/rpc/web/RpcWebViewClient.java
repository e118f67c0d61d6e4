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
        // Any load error, whatever its errorCode, shows n and hides l_2.
        activity.n.setVisibility(View.VISIBLE);
        activity.l_2.setVisibility(View.GONE);
    }
    @Override public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }
    /**
     * Returning true from activity.g stops the WebView from loading url itself. Returning false
     * lets the load go ahead.
     */
    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.g(url);
    }
}
