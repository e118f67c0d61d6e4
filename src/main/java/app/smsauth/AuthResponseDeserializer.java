/*
 * Turns an authentication-check JSON response into an AuthCheckParams through Gson. The nested
 * result_status and result_detail objects each contribute their "value" string. The keys
 * auth_status, lock_countdown and lock_type are read as top-level primitives. Absent keys fall
 * back to null, 0 or an empty string.
 */
package app.smsauth;

import authmodel.AuthCheckParams;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.Map;

public final class AuthResponseDeserializer implements JsonDeserializer {

    @Override
    public final Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        AuthCheckParams authCheckParams = new AuthCheckParams();
        Map members = jsonObject.asMap();
        if (members.containsKey("result_status")) {
            // A present result_status must be a JSON object, otherwise the cast throws
            // ClassCastException; an object without "value" yields a null status.
            JsonObject resultStatus = (JsonObject) members.get("result_status");
            authCheckParams.setResultStatus(resultStatus.has("value") ? resultStatus.get("value").getAsString() : null);
        }
        if (members.containsKey("result_detail")) {
            JsonObject resultDetail = (JsonObject) members.get("result_detail");
            authCheckParams.setResultDetail(resultDetail.has("value") ? resultDetail.get("value").getAsString() : null);
        }
        // auth_status stays null when it is missing or empty, so {"auth_status":""} yields null
        // rather than "".
        authCheckParams.setAuthStatus(null);
        if (members.containsKey("auth_status") && !jsonObject.get("auth_status").getAsString().isEmpty()) {
            authCheckParams.setAuthStatus(jsonObject.get("auth_status").getAsString());
        }
        // A missing lock_countdown gives 0 and a missing lock_type gives "", so neither is null
        // when it comes from this path.
        authCheckParams.setLockCountdown(members.containsKey("lock_countdown") ? jsonObject.get("lock_countdown").getAsInt() : 0);
        authCheckParams.setLockType(members.containsKey("lock_type") ? jsonObject.get("lock_type").getAsString() : "");
        return authCheckParams;
    }
}
