/*
 * onSuccess carries nothing; every failure arrives as one RPSDKAuthError value.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;

/** Told whether the partner user has accepted the terms and passed SMS verification. */
public interface TermsAndConditionListener {
    void onSuccess();

    void onError(RPSDKAuthError error);
}
