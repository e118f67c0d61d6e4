/*
 * Drives a progress bar on the host activity as WebView loading advances. Mode 0 casts the host to
 * RPCWebViewActivity and any other mode casts it to LoginWebViewActivity, so a host that does not
 * match its mode throws ClassCastException on the first callback. At 100 percent the bar slides up
 * and a HideProgressListener takes over. Below 100, a bar that is gone is shown again and slid
 * back to its resting position.
 */
package app.rpc.web;

import ui.HideProgressListener;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class RpcChromeClient extends WebChromeClient {

    /**
     * Only 0 is a distinct value; every other value takes the login branch.
     */
    public final int mode;
    public final AppCompatActivity host;

    public RpcChromeClient(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override public final void onProgressChanged(WebView view, int newProgress) {
        switch (mode) {
            case 0:
                RPCWebViewActivity webViewActivity = (RPCWebViewActivity) host;
                // Slide the progress bar out once loading is complete
                if (newProgress == 100) {
                    // After a 200 ms delay, progressView moves up by its own height, so a 12 px
                    // view ends at -12.
                    webViewActivity.progressView.animate()
                            .translationY(-webViewActivity.progressView.getHeight())
                            .setStartDelay(200)
                            .setListener(new HideProgressListener(3, this));
                } else {
                    // Only a GONE bar is revealed, so progress ticks below 100 on a bar that is
                    // already visible leave its animation alone.
                    if (webViewActivity.progressView.getVisibility() == View.GONE) {
                        webViewActivity.progressView.setVisibility(View.VISIBLE);
                        // setListener(null) clears the HideProgressListener left by an earlier
                        // completion, so it does not fire when this slide-in ends.
                        webViewActivity.progressView.animate()
                                .translationY(0)
                                .setStartDelay(500)
                                .setListener(null);
                    }
                }
                break;
            default:
                LoginWebViewActivity loginWebViewActivity = (LoginWebViewActivity) host;
                if (newProgress == 100) {
                    // Same steps as mode 0, but HideProgressListener is given 4 instead of 3.
                    loginWebViewActivity.progressView.animate()
                            .translationY(-loginWebViewActivity.progressView.getHeight())
                            .setStartDelay(200)
                            .setListener(new HideProgressListener(4, this));
                } else {
                    if (loginWebViewActivity.progressView.getVisibility() == View.GONE) {
                        loginWebViewActivity.progressView.setVisibility(View.VISIBLE);
                        loginWebViewActivity.progressView.animate()
                                .translationY(0)
                                .setStartDelay(500)
                                .setListener(null);
                    }
                }
                break;
        }
    }
}
