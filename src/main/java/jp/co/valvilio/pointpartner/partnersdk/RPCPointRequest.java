/*
 * A handle for cancelling the request, plus the callback pair for its result.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/** A running points request; its listener gets the user's points. */
public interface RPCPointRequest {
    void cancel();

    interface OnPointListener {
        void onSuccess(int points);

        void onError();
    }
}
