/*
 * Detects an error object in an id information response and reports it as IdInformationException.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.VolleyError;

import com.google.gson.JsonObject;

class RequestUtils {
    private final static String LOG_TAG = "RequestUtils";

    /**
     * Throws only when both error and error_description are present; a body with just one of them
     * passes.
     */
    public static void checkJsonError(JsonObject content) throws VolleyError {
        // check if response contain error and throw exception
        if (content.has("error")
                && content.has("error_description")) {
            throw new IdInformationException(content.get("error").getAsString(),
                    content.get("error_description").getAsString());
        }
    }

    private RequestUtils() {
    }
}
