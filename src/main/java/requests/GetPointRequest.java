/*
 * A cacheable Volley request: the token is injected through setToken before sending, and the body
 * is parsed into a GetPointResult after the error check.
 */
package requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import jp.co.valvilio.api.raeserver.engine.RequestUtils;
import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;

/** The user's points; the network layer adds the user's token. */
public final class GetPointRequest extends CacheableRequest implements TokenAware {
    public GetPointRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public void setToken(Object accessToken) {
        // For example, token abc gives the header "Authorization: OAuth2 abc"; the token object
        // becomes text through string concatenation.
        setHeader("Authorization", "OAuth2 " + accessToken);
    }

    @Override
    public GetPointResult parseResponse(String response) throws VolleyError {
        // Gson throws here if the text is not JSON, or if the JSON is not an object.
        JsonObject json = JsonParser.parseString(response).getAsJsonObject();
        // An error body ("error", "error_description") fails the request.
        RequestUtils.checkJsonError(json);
        // A fresh Gson is built for each parse; fields missing from the JSON keep their defaults.
        return new Gson().fromJson(json, GetPointResult.class);
    }
}
