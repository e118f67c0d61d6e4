/*
 * Single back-press handler whose kind decides which screen type target must be: kind 0 casts it
 * to the web view activity, every other kind to the SMS activity.
 */
package app.rpc.web;

import androidx.activity.OnBackPressedCallback;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

/**
 * Back navigation of the SDK screens. Kind 0: a web view screen goes back in its history and
 * finishes (RESULT_CANCELED) when there is none. Kind 1: the SMS verification screen acts like its
 * close button, and completes once the completion page is showing.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public BackPressCallback(Object target, int kind) {
        // true enables the callback at once, so every back press reaches it while it is
        // registered.
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 0: {
                RPCWebViewActivity activity = (RPCWebViewActivity) target;
                // History is tried first, so the screen finishes only from its first page.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
                return;
            }
            default: {
                SmsAuthActivity activity = (SmsAuthActivity) target;
                // Example: on page 1 the call is close(3), the PIN page's type; page 2 or later
                // completes the flow.
                int page = activity.viewPager.getCurrentItem();
                // Pages 0 and 1 are the phone and PIN pages (page types 2 and 3).
                if (page < 2) {
                    activity.presenter.close(page + 2);
                } else {
                    activity.completeAuthentication();
                }
            }
        }
    }
}
