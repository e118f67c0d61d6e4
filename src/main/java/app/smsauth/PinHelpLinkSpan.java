/*
 * Clickable span placed in the PIN help text, with its behavior chosen by mode. Mode 0 opens a
 * help page in a browser through an ACTION_VIEW intent, and any other mode switches the SMS-auth
 * activity to its phone tab. Both modes draw the link in the same blue.
 */
package app.smsauth;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class PinHelpLinkSpan extends ClickableSpan {
    public final PinInputFragment pinFragment;

    public final int mode;

    public PinHelpLinkSpan(PinInputFragment pinInputFragment, int mode) {
        this.mode = mode;
        this.pinFragment = pinInputFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Reaches the activity through the fragment's listener and its presenter's view;
                // both casts assume the fragment is hosted by an SmsAuthActivity.
                SmsAuthActivity smsAuthActivity = (SmsAuthActivity) ((SmsAuthActivity) this.pinFragment.listener).presenter.view;
                smsAuthActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://help.example/link/help/detail/000012345?scid=wi_rpc_app_sms_help_allapp")));
                break;
            default:
                ((SmsAuthActivity) ((SmsAuthActivity) this.pinFragment.listener).presenter.view).showPhoneTab();
                break;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.mode) {
            case 0:
                // Because super is not called, ClickableSpan's default underline is not applied;
                // requireContext throws IllegalStateException if the fragment is detached when
                // drawing.
                textPaint.setColor(ContextCompat.getColor(this.pinFragment.requireContext(), R.color.rpcsdk_sms_auth_blue));
                break;
            default:
                textPaint.setColor(ContextCompat.getColor(this.pinFragment.requireContext(), R.color.rpcsdk_sms_auth_blue));
                break;
        }
    }
}
