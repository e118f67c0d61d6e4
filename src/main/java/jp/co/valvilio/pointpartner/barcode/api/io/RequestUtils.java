/*
 * Shared checks that turn API error replies into RPCSDKException, plus a Gson adapter that reads 1
 * as true.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.VolleyError;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class RequestUtils {

	public RequestUtils() {
	}

	public static void checkJsonError(JsonObject json) throws VolleyError {
		// Both keys must be present; a body with only "error" passes through.
		if (json.has("error") && json.has("error_description")) {
			throw new RPCSDKException(
					json.get("error").getAsString(),
					json.get("error_description").getAsString());
		}

		// pointAPI return result_code in [data = result_code]
		if (json.has("data")) {
			JsonElement data = json.get("data");
			// Only the first element is checked, and only when data is a non-empty array whose
			// first element is an object. An empty array passes.
			if (data instanceof JsonArray) {
				JsonArray dataArr = (JsonArray) json.get("data");
				if (dataArr.size() != 0) {
					JsonElement obj = dataArr.get(0);
					if (obj instanceof JsonObject) {
						JsonObject resultInJson = obj.getAsJsonObject();
						if (resultInJson.has("result_code")) {
							JsonElement resultCodeJson = resultInJson.get("result_code");
							// Example: {"data":[{"result_code":"3"}]} throws with code "3". A
							// value of "0", or no result_code at all, returns normally.
							String resultCode = resultCodeJson.getAsString();
							// "0" means success
							if (!"0".equals(resultCode)) {
								throw new RPCSDKException(resultCode, "PointAPI invalid result code: " + resultCode);
							}
						}
					}
				}
			}
		}
	}

	public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
		@Override
		public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// the value 1 means true, anything else false
			if (json.getAsInt() == 1) {
				return true;
			}
			return false;
		}
	} // end BooleanDeserializer

} // end class
