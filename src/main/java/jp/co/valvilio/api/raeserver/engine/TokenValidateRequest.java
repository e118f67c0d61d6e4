package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam;

/**
 * Returns null only when the server reports the token as valid. Every other outcome is an
 * exception.
 */
class TokenValidateRequest extends EngineBaseRequest<Void> {

    /**
     * Validate access token and check if all required scopes have been approved.
     *
     * @param param TokenValidateParam
     */
    public TokenValidateRequest(EngineClient engineClient, TokenValidateParam param,
                                Response.Listener responseListener,
                                ErrorListener errorListener) {
        super(engineClient, responseListener, errorListener);

        // set METHOD and path
        setMethod(Request.Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN_VALIDATE);

        // build request body
        setBodyParam("client_id", engineClient.getClientId());
        setBodyParam("client_secret", engineClient.getClientSecret());
        setBodyParam("access_token", param.getAccessToken());
        // Scope is optional here, unlike in TokenRequest where it is always sent.
        if (param.getScopes() != null) {
            setBodyParam("scope", RequestUtils.set2String(param.getScopes()));
        }
    }

    @Override
    public Void parseResponse(String jsonString)
            throws JsonParseException, VolleyError {

        // Parse JSON string into JsonObject
        JsonObject content = JsonParser.parseString(jsonString).getAsJsonObject();

        // check if response contain error and throw exception
        RequestUtils.checkJsonError(content);

        // "isValid" must be present, or get returns null and this throws NullPointerException. A
        // false value becomes an EngineException with code "token_invalid".
        if (!content.get("isValid").getAsBoolean()) {
            throw new EngineException("token_invalid", "Validation failed");

        }

        // Return parsed content
        return null;
    }
}
