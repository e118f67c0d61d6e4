/*
 * Volley response listener that checks a one-time barcode answer and calls the listener exactly
 * once per response.
 */
package adapter;

import com.android.volley.Response;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeListener;

/**
 * Hands a one-time barcode answer to an RPCBarcodeListener (kind 5, the only one used): the number
 * when the status is SUCCESS, onError() for any other answer; request failures reach the listener
 * through TaggedDispatcher kind 16.
 */
public final class BarcodeListenerAdapter implements Response.Listener {
    public final int kind;
    public final RPCBarcodeListener listener;

    public BarcodeListenerAdapter(int kind, RPCBarcodeListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object result) {
        // The cast requires an OTBNumberInfo; any other type throws ClassCastException.
        final OTBNumberInfo info = (OTBNumberInfo) result;
        // Checks run left to right, so a null answer or a null status goes to onError instead of
        // throwing; the status must equal "SUCCESS" exactly.
        if (info != null && info.getResultStatus() != null && "SUCCESS".equals(info.getResultStatus().getValue())) {
            listener.onSuccess(info.getBarcodeNumber());
        } else {
            listener.onError();
        }
    }
}
