package jp.co.valvilio.pointpartner.partnersdk.data.remote.mapper;

import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

/**
 * Subclasses turn an VolleyError into the SDK's RPSDKError.
 */
abstract class BaseError extends VolleyError {
    public BaseError() {}

    public abstract RPSDKError mapErrorFromVolley(VolleyError volleyError);
}
