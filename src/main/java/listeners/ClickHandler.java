/*
 * Always treats target as an RPCWebViewActivity, whatever kind it was built with.
 */
package listeners;

import android.view.View;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

/**
 * Kind 5: the refresh button of a web view screen's error view hides the error and loads the page
 * again.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        RPCWebViewActivity activity = (RPCWebViewActivity) target;
        activity.errorView.setVisibility(View.GONE);
        // The web view is made visible before the reload so the page shows while it loads; reload
        // repeats the view's current URL.
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
