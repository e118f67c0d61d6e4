/*
 * Base for the id information requests: it targets the client's domain, authorizes with the
 * client's access token and turns error bodies into IdInformationException. It follows the
 * authentication base request and adds token handling through TokenAware.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import android.util.Log;

abstract class IdInformationBaseRequest<T> extends CacheableRequest implements TokenAware {

    public IdInformationBaseRequest(IdInformationClient idInformationClient,
                                    Response.Listener responseListener, ErrorListener errorListener) {
        super(responseListener, errorListener);
        setDomain(idInformationClient.getDomain());
        // The token is read once here, so a later setAccessToken on the client leaves the header
        // of requests already built unchanged unless setToken is called on them.
        setToken(idInformationClient.getAccessToken());
    }

    @Override
    public void setToken(Object token) {
        setHeader("Authorization", "OAuth2 " + token);
    }

    /**
     * Same recovery as the authentication base: an error body with both error fields becomes an
     * IdInformationException carrying this request and the response, and anything else returns the
     * original error.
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
            } catch (IdInformationException e) {
                return new IdInformationException(e.getErrorCode(), e.getMessage(), this,
                        volleyError.networkResponse, e);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e);
                // default parse
            }
        }
        return volleyError;
    }

    /**
     * Rethrows an IdInformationException from superclass parsing with this request and the raw
     * response attached.
     */
    @Override
    public T parseResponse(NetworkResponse response) throws Exception {
        try {
            return (T) super.parseResponse(response);
        } catch (IdInformationException e) {
            throw new IdInformationException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }
}
