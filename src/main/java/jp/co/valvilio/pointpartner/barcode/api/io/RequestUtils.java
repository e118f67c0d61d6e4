package jp.co.valvilio.pointpartner.barcode.api.io;

import C0.c_2;

import Z0.y_2;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

class RequestUtils {

	public RequestUtils() {
	}

	public static void checkJsonError(JsonObject json) throws y_2 {
		// Both keys must be present; an "error" without "error_description" does not throw.
		if (json.l.containsKey("error") && json.l.containsKey("error_description")) {
			throw new RPCSDKException(
					json.j("error").f(),
					json.j("error_description").f());
		}

		// pointAPI return result_code in [data = result_code]
		if (json.l.containsKey("data")) {
			JsonElement data = json.j("data");
			// Only a data array is checked; an object or primitive under data passes.
			if (data instanceof JsonArray) {
				JsonArray dataArr = (JsonArray) json.l.get("data");
				if (dataArr.l.size() != 0) {
					// Only the first element is checked, and an empty array passes.
					JsonElement obj = (JsonElement) dataArr.l.get(0);
					if (obj instanceof JsonObject) {
						JsonObject resultInJson = obj.e();
						// A missing result_code counts as success.
						if (resultInJson.l.containsKey("result_code")) {
							JsonElement resultCodeJson = resultInJson.j("result_code");
							String resultCode = resultCodeJson.f();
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

	/**
	 * Numeric flag: 1 maps to true, and 0 or any other number maps to false.
	 */
	public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
		@Override
		public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws c_2 {
			// the value 1 means true, anything else false
			if (json.d() == 1) {
				return true;
			}
			return false;
		}
	} // end BooleanDeserializer

} // end class
