/*
 * Adapts a Volley reply for a one-time barcode number to BarcodeNumberListener. A result whose
 * status value is SUCCESS passes its number to onSuccess. Any other result, or a network error
 * mapped through MappingError, goes to onError.
 */
package app.rpc;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.mapper.MappingError;

public final class BarcodeNumberCallback implements Response.Listener, Response.ErrorListener {

    public final BarcodeNumberListener listener;

    public BarcodeNumberCallback(BarcodeNumberListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onResponse(Object value) {
        final OTBNumberInfo barcode = (OTBNumberInfo)value;
        final BarcodeNumberListener barcodeListener = this.listener;
        // A null result or a null status counts as failure rather than throwing.
        if (barcode != null && barcode.getResultStatus() != null
                && "SUCCESS".equals(barcode.getResultStatus().getValue())) {
            barcodeListener.onSuccess(barcode.getBarcodeNumber());
        }
        else {
            barcodeListener.onError(RPSDKError.RPSDKERROR_SYSTEM_ERROR);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A new mapper for each error turns the Volley failure into an SDK error.
        RPSDKError sdkError = new MappingError().getRPSDKErrorFromVolley(error);
        this.listener.onError(sdkError);
    }
}
