/*
 * Builds a POST to the token cancel path that sends the client credentials together with the
 * access token to revoke.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.JsonParseException;

class TokenCancelRequest extends EngineBaseRequest<Void> {
    /**
     * Requests cancellation of the given access token.
     *
     * @param accessToken access token to cancel
     */
    public TokenCancelRequest(EngineClient engineClient, String accessToken,
                              Response.Listener responseListener, ErrorListener errorListener) {
        super(engineClient, responseListener, errorListener);

        // set METHOD and path
        setMethod(Request.Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN_CANCEL);

        // build request body
        setBodyParam("client_id", engineClient.getClientId());
        setBodyParam("client_secret", engineClient.getClientSecret());
        setBodyParam("access_token", accessToken);
    }

    /**
     * The success body is not read. A null result tells the listener the cancel went through, and
     * server errors are reported through the base class's network error handling.
     */
    @Override
    public Void parseResponse(String jsonString) throws JsonParseException, VolleyError {
        return null;
    }
}
