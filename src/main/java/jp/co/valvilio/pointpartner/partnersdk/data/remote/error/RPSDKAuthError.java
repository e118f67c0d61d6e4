/*
 * Three specific reasons plus one catch-all system error.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote.error;

/** Why the terms or SMS verification step did not complete. */
public enum RPSDKAuthError {
    RPSDKAUTHERROR_SMS_AUTHENTICATION_NOT_COMPLETED,
    RPSDKAUTHERROR_INVALID_TOKEN,
    RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED,
    RPSDKAUTHERROR_SYSTEM_ERROR
}
