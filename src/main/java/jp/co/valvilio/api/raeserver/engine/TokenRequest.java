/*
 * Builds the token request for each grant type and parses the token response. The constructor
 * always sends the client credentials, grant type and scopes. A switch then checks and adds the
 * fields that grant needs, throwing IllegalArgumentException during construction when a required
 * value is missing. The response is checked for an error object before TokenResultDeserializer
 * maps it onto TokenResult.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

class TokenRequest extends EngineBaseRequest<TokenResult> {

    /**
     * Generate the access_token based on the given information.
     *
     * @param param token parameters
     */
    public TokenRequest(EngineClient engineClient, TokenParam param,
                        Response.Listener responseListener,
                        ErrorListener errorListener) {
        super(engineClient, responseListener, errorListener);

        // set METHOD and path
        setMethod(Request.Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN);

        // build request body
        setBodyParam("client_id", engineClient.getClientId());
        setBodyParam("client_secret", engineClient.getClientSecret());
        setBodyParam("grant_type", param.getGrantType().getValue());
        // Scopes go out as one comma string in the set's iteration order, e.g. {"a","b"} becomes
        // "a,b" or "b,a".
        setBodyParam("scope", RequestUtils.set2String(param.getScopes()));
        // Grant type and scope are already in the body, so each case only adds its own fields.
        switch (param.getGrantType()) {
            case CLIENT_CREDENTIALS:
                break;
            case GLOBAL_ID:
                if (param.getUsername() == null || param.getPassword() == null) {
                    throw new IllegalArgumentException("Username/Password must be set");
                }
                // Global-id is the one grant that targets the gtoken path instead of the token
                // path set above; mall_id and login_route are sent only when non-null.
                setUrlPath(EngineClient.PATH_ENGINE_GTOKEN);
                setBodyParam("username", param.getUsername());
                setBodyParam("password", param.getPassword());
                if (param.getMallId() != null) {
                    setBodyParam("mall_id", param.getMallId());
                }
                if (param.getLoginRoute() != null) {
                    setBodyParam("login_route", param.getLoginRoute());
                }
                break;
            // Same credential check as global-id, but the request stays on the token path and may
            // carry service_id instead.
            case PASSWORD:
                if (param.getUsername() == null || param.getPassword() == null) {
                    throw new IllegalArgumentException("Username/Password must be set");
                }
                setBodyParam("username", param.getUsername());
                setBodyParam("password", param.getPassword());
                if (param.getServiceId() != null) {
                    setBodyParam("service_id", param.getServiceId());
                }
                break;
            case AUTHORIZATION_CODE:
                if (param.getAuthorizationCode() == null) {
                    throw new IllegalArgumentException("Authorization-Code must be set");
                }
                setBodyParam("code", param.getAuthorizationCode());
                break;
            case REFRESH_TOKEN:
                if (param.getRefreshToken() == null) {
                    throw new IllegalArgumentException("Refresh-Token must be set");
                }
                setBodyParam("refresh_token", param.getRefreshToken());
                break;
            // Reached only if a grant type has no case here.
            default:
                throw new AssertionError("Unknown GrantType: " + param.getGrantType());
        }
    }

    /**
     * An error object in the body throws EngineException before deserialization; the base class
     * then attaches this request and the response.
     */
    @Override
    public TokenResult parseResponse(String jsonString)
            throws JsonParseException, VolleyError {

        // Parse JSON string into JsonObject
        JsonObject content = JsonParser.parseString(jsonString).getAsJsonObject();

        // check if response contain error and throw exception
        RequestUtils.checkJsonError(content);

        // Return parsed content
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer is needed because scope arrives as a comma string and
        // is_first_time may be absent; a new Gson is built on every call.
        gsonBuilder.registerTypeAdapter(TokenResult.class, new RequestUtils.TokenResultDeserializer());
        Gson gson = gsonBuilder.create();

        return gson.fromJson(content, TokenResult.class);
    }
}
