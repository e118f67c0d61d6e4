/*
 * A cacheable request that passes both listeners to its superclass and parses the response text
 * into a BannerResponse with Gson.
 */
package v4;

import com.android.volley.Response;

import com.google.gson.Gson;

import net.rentarex.CacheableRequest;

import jp.co.valvilio.pointpartner.partnersdk.api.model.BannerResponse;

/** The SDK information file: banners, the partners they belong to, and maintenance notices. */
public class TermsInfoRequest extends CacheableRequest {
    public TermsInfoRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public BannerResponse parseResponse(String response) {
        // Gson leaves fields that are absent from the JSON at their defaults, and malformed JSON
        // throws JsonSyntaxException.
        return new Gson().fromJson(response, BannerResponse.class);
    }
}
