/*
 * Activity result callback whose kind names the screen target must be; only RESULT_OK counts as
 * success, and kind 6 passes the code on unchanged.
 */
package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCSeiyuTermsAndConditionsWebViewActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;

/**
 * Results of the screens the SDK screens start. Kind 4: the card screen gets the init flow's
 * result. Kind 6: the partner terms screen ends with the SMS verification's result (its onStop
 * reports it). Kind 7: the SDK terms screen ends once the SMS verification succeeded, else the
 * terms can be accepted again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // RESULT_CANCELED or any custom code makes ok false.
        boolean ok = result.getResultCode() == Activity.RESULT_OK;
        switch (kind) {
            // Kind 4: success moves the card screen on through navigate; failure closes it.
            case 4: {
                RPCBarcodeActivity activity = (RPCBarcodeActivity) target;
                if (ok) {
                    RPCBarcodeActivity.navigate(activity);
                } else {
                    activity.finish();
                }
                return;
            }
            case 6: {
                RPCSeiyuTermsAndConditionsWebViewActivity activity = (RPCSeiyuTermsAndConditionsWebViewActivity) target;
                // The child's result code, whatever it is, becomes this screen's own before it
                // finishes.
                activity.setResult(result.getResultCode());
                activity.finish();
                return;
            }
            // Any kind other than 4 and 6 lands here, so target must be the SDK terms screen or
            // the cast throws ClassCastException.
            default: {
                RPCTermsAndConditionsRPCWebViewActivity activity = (RPCTermsAndConditionsRPCWebViewActivity) target;
                if (ok) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // On failure the screen stays open with no result set; only completing is
                    // cleared.
                    activity.completing = false;
                }
            }
        }
    }
}
