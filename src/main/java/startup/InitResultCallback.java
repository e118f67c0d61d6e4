/*
 * One callback for each launched screen, created with that screen's step number. It passes the
 * result code and intent unchanged to RPCInitActivity's presenter, which decides the next step.
 */
package startup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;

/**
 * Hands the result of one of the init flow's screens (step 0 login, 1 user guide, 2 registration,
 * 3 terms) to the activity's presenter.
 */
public final class InitResultCallback implements ActivityResultCallback<ActivityResult> {
    public final RPCInitActivity activity;
    public final int step;

    public InitResultCallback(RPCInitActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // The presenter is read when the result arrives, so it must be set by then; getData() may
        // be null.
        activity.presenter.onResult(step, result.getResultCode(), result.getData());
    }
}
