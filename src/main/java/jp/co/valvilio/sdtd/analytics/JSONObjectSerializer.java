/*
 * Each value is cast to JSONObject, so any other type throws ClassCastException.
 */
package jp.co.valvilio.sdtd.analytics;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Used by GSON to serialize JSONObject instances.
 *
 * Just calls JSONObject.toString().
 *
 */
class JSONObjectSerializer implements JsonSerializer {
    @Override
    public final JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
        JSONObject json = (JSONObject)object;
        // Reparsing the text embeds the object as a nested JSON tree instead of a quoted string.
        return JsonParser.parseString(json.toString());
    }

    public JSONObjectSerializer() {}
}
