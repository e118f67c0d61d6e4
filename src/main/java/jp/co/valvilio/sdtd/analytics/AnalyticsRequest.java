/*
 * A POST request carrying one upload batch. getBody prefixes the batch text with "cpkg_none=" and
 * encodes it as UTF-8. A reply counts as valid only if Gson can read it as an AnalyticsResponse,
 * and parsing always yields null.
 */
package jp.co.valvilio.sdtd.analytics;

import com.android.volley.Response;

import com.google.gson.Gson;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import net.rentarex.CacheableRequest;

public final class AnalyticsRequest extends CacheableRequest {
    public String body;

    public AnalyticsRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        try {
            // body is the batch's list text, set by the code that builds the request before it is
            // queued.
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

    @Override
    public final Object parseResponse(String response) {
        // Malformed JSON throws Gson's JsonSyntaxException, and an empty reply makes fromJson
        // return null, which requireNonNull turns into a NullPointerException.
        Objects.requireNonNull(new Gson().fromJson(response, AnalyticsResponse.class));
        return null;
    }
}
