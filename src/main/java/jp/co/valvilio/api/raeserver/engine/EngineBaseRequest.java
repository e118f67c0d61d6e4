/*
 * Base for the authentication requests: it points each request at the client's domain and turns
 * server error bodies into EngineException. Failures arrive either as network errors or from
 * response parsing, and both paths end in an EngineException that carries this request and the raw
 * response, so listeners get one error type.
 */
package jp.co.valvilio.api.raeserver.engine;

import net.rentarex.CacheableRequest;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import android.util.Log;

abstract class EngineBaseRequest<T> extends CacheableRequest {

    public EngineBaseRequest(EngineClient engineClient, Response.Listener responseListener,
                             ErrorListener errorListener) {
        super(responseListener, errorListener);
        setDomain(engineClient.getDomain());
    }

    /**
     * Decodes the error body with the response charset and lets checkJsonError throw when the body
     * holds both error fields; that exception is rebuilt with this request and the response
     * attached. Malformed JSON, a body that is not an object, or one without those fields falls
     * through and the original error is returned.
     */
    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                String jsonString = new String(volleyError.networkResponse.data,
                        getResponseCharset(volleyError.networkResponse));
                JsonElement content = JsonParser.parseString(jsonString);
                RequestUtils.checkJsonError(content.getAsJsonObject());
                // else we failed to parse this error, fall back to default parser
            } catch (EngineException e) {
                return new EngineException(e.getErrorCode(), e.getMessage(), this,
                        volleyError.networkResponse, e);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e);
                // default parse
            }
        }
        return volleyError;
    }

    /**
     * Superclass parsing can raise an EngineException built by checkJsonError with no request or
     * response; it is rethrown with both attached and the first kept as cause.
     */
    @Override
    public T parseResponse(NetworkResponse response) throws Exception {
        try {
            return (T) super.parseResponse(response);
        } catch (EngineException e) {
            throw new EngineException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }
}
