package jp.co.valvilio.sdtd.analytics;

import Z0.s_2;
import Z0.t_2;

import android.util.Log;

import com.google.android.gms.internal.measurement.G0_2;

import java.io.UnsupportedEncodingException;

import net.rentarex.CacheableRequest;

/**
 * POST body for stored events: the records text, prefixed with "cpkg_none=".
 */
public final class AnalyticsRequest extends CacheableRequest {
    public String body;

    public AnalyticsRequest(t_2 listener, s_2 errorListener) {
        super(listener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        try {
            return ("cpkg_none="+body).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("n", e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public final String getBodyContentType() {
        StringBuilder stringBuilder = new StringBuilder("text/plain; charset=");
        stringBuilder.append(getParamsEncoding());
        return stringBuilder.toString();
    }

    /**
     * The response is parsed into AnalyticsResponse, but callers always receive null.
     */
    @Override
    public final Object parseResponse(String response) {
        G0_2.v(new com.google.gson.i_2().d(AnalyticsResponse.class, response));
        return null;
    }
}
