/*
 * Helpers shared by the authentication requests: detecting an error object in a JSON body,
 * converting scope sets to and from comma-separated strings, and mapping a token response onto
 * TokenResult.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.google.gson.JsonParseException;

import com.android.volley.VolleyError;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

public class RequestUtils {

    /**
     * Throws only when both keys are present; a body with just error passes as a success.
     */
    public static void checkJsonError(JsonObject content) throws VolleyError {
        // check if response contain error and throw exception
        if (content.has("error")
                && content.has("error_description")) {
            throw new EngineException(content.get("error").getAsString(),
                    content.get("error_description").getAsString());
        }
    }

    private RequestUtils() {
    }

    /**
     * Joins trimmed entries with commas in the set's iteration order, for example {" read", "write
     * "} gives "read,write"; an empty set gives an empty string.
     */
    public static String set2String(Set<String> set) {
        StringBuilder strB = new StringBuilder();
        for (String scope : set) {
            if (strB.length() != 0) {
                strB.append(",");
            }
            strB.append(scope.trim());
        }
        return strB.toString();
    }

    /**
     * Splits without trimming and collapses duplicates: "a, b,a" gives {"a", " b"}. Trailing empty
     * pieces are dropped by split.
     */
    public static Set<String> string2Set(String scopes) {
        return new HashSet<>(Arrays.asList(scopes.split(",")));
    }

    public static class TokenResultDeserializer implements JsonDeserializer<TokenResult> {
        @Override
        public TokenResult deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context)
                throws JsonParseException {
            // access_token, refresh_token, token_type, expires_in and scope must all be present,
            // since get returns null for a missing key and the chained call then throws;
            // is_first_time is optional and defaults to false.
            JsonObject jsonObject = json.getAsJsonObject();
            return new TokenResult(
                    jsonObject.get("access_token").getAsString(),
                    jsonObject.get("refresh_token").getAsString(),
                    jsonObject.get("token_type").getAsString(),
                    jsonObject.get("expires_in").getAsLong(),
                    RequestUtils.string2Set(jsonObject.get("scope").getAsString()),
                    jsonObject.has("is_first_time") && jsonObject.get(
                            "is_first_time").getAsBoolean());
        }
    }
}
