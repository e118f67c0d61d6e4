/*
 * Three outcomes: the number, a request error or an auth error; the error enums carry the reason.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote;

import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKAuthError;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

/** Receives the barcode number of getBarcodeNumberWithoutCache, or why there is none. */
public interface BarcodeNumberListener {
    void onSuccess(String barcodeNumber);

    void onError(RPSDKError error);

    void onAuthError(RPSDKAuthError error);
}
