/*
 * Three reasons, which tell a missing network apart from other system errors.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote.error;

/** Why a barcode request failed. */
public enum RPSDKError {
    RPSDKERROR_SYSTEM_ERROR,
    RPSDKERROR_NO_INTERNET_CONNECTION,
    RPSDKERROR_INVALID_TOKEN
}
