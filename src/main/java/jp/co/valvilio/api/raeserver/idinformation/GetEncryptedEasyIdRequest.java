/*
 * Builds an authorized GET for the encrypted easy id and maps the JSON reply onto
 * GetEncryptedEasyIdResult. The domain and Authorization header come from the base class. The body
 * is checked for an error object before Gson's default field mapping is applied.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

class GetEncryptedEasyIdRequest extends
        IdInformationBaseRequest<GetEncryptedEasyIdResult> {

    /**
     * Get Encrypted EasyId.
     */
    public GetEncryptedEasyIdRequest(IdInformationClient idInformationClient,
                                     Response.Listener responseListener,
                                     ErrorListener errorListener) {
        super(idInformationClient, responseListener, errorListener);

        // set METHOD and path
        setMethod(Request.Method.GET);
        // A GET with no body, so only the path and the header identify the call.
        setUrlPath(IdInformationClient.PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID);
    }

    /**
     * Uses this package's RequestUtils, so an error body throws IdInformationException, which the
     * base class rebuilds with the request and response.
     */
    @Override
    public GetEncryptedEasyIdResult parseResponse(String jsonString)
            throws JsonParseException, VolleyError {

        // Parse JSON string into JsonObject
        JsonObject content = JsonParser.parseString(jsonString).getAsJsonObject();

        // check if response contain error and throw exception
        RequestUtils.checkJsonError(content);

        // Return parsed content
        Gson gson = new Gson();
        return gson.fromJson(content, GetEncryptedEasyIdResult.class);
    }
}
