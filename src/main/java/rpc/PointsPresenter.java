/*
 * Holds at most one pending request: load() replaces it and cancel() drops it. The success path
 * and this error listener both report into the same PointsFragment.
 */
package rpc;

import app.dispatch.DispatchAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;

import ui.PointsFragment;

/**
 * Fetches the member's points for a PointsFragment through RPCManager.submitPointRequest; the
 * result comes back through DispatchAdapter kind 16 (showPointResult), a failure here.
 */
public final class PointsPresenter implements Response.ErrorListener {
    public final PointsFragment view;
    public Request request;

    public PointsPresenter(PointsFragment view) {
        this.view = view;
    }

    /**
     * Replaces any request still pending.
     */
    public void load() {
        // Canceling first means Volley delivers nothing for the old request, so an earlier answer
        // cannot overwrite a newer one.
        cancel();
        // This presenter is both the target of the success adapter and the error listener.
        request = RPCManager.INSTANCE.submitPointRequest(new DispatchAdapter(16, this), this);
    }

    public void cancel() {
        // Does nothing when no request is pending; clearing the field leaves no stale reference
        // for the next cancel.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void showPointResult(GetPointResult result) {
        // A body without a result counts as a failure.
        if (result == null) {
            view.showPointsError();
        } else {
            // Only the total is shown.
            view.showPoints(result.getTotalPoints());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error, network or parse, shows the same error state.
        view.showPointsError();
    }
}
