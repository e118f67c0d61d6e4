/*
 * A callback pair: onSuccess carries the number, and onError carries no detail.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/** Receives the one-time barcode number fetched by getCurrentBarcodeNumberWithoutCache. */
public interface RPCBarcodeListener {
    void onSuccess(String barcodeNumber);

    void onError();
}
