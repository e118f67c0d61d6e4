package jp.co.valvilio.sdtd.analytics;

import com.google.gson.n_2;
import com.google.gson.s_2;

import org.json.JSONObject;

/**
 * Used by GSON to serialize JSONObject instances.
 *
 * Just calls JSONObject.toString().
 *
 */
class JSONObjectSerializer implements s_2 {
    /**
     * Throws ClassCastException if given anything other than a JSONObject.
     */
    @Override
    public final n_2 a(Object object) {
        JSONObject json = (JSONObject)object;
        return android.support.v4.media.session.e_2.w(json.toString());
    }

    public JSONObjectSerializer() {}
}
