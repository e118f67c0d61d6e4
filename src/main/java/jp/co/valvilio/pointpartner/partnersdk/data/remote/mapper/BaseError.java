package jp.co.valvilio.pointpartner.partnersdk.data.remote.mapper;

import net.AuthException;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

/**
 * Subclasses turn an AuthException into the SDK's RPSDKError.
 */
abstract class BaseError extends AuthException {
    public BaseError() {}

    public abstract RPSDKError mapErrorFromVolley(AuthException volleyError);
}
