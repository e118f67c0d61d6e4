/*
 * Bridges the listener's callbacks into a suspended coroutine: each callback resumes the shared
 * continuation, with the number on success or a Failure value on error.
 */
package analytics;

import dalbenix.CancellationHandlers;
import dalbenix.PluginError;

import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeListener;

import kotlinx.coroutines.CancellableContinuation;

import outcome.Failure;

/** Resumes the plug-in's getBarcodeAsync with the barcode number, or with a Failure; only the first answer counts. */
public final class BarcodeNumberCallback implements RPCBarcodeListener {
    public final CancellableContinuation continuation;

    public BarcodeNumberCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(String barcodeNumber) {
        // isActive is false once the continuation is resumed or cancelled, so a later callback is
        // ignored instead of resuming twice.
        if (continuation.isActive()) {
            continuation.resume(barcodeNumber, CancellationHandlers.BARCODE);
        }
    }

    @Override
    public void onError() {
        if (continuation.isActive()) {
            // The error is resumed as a normal value, so the awaiting code gets a Failure to
            // inspect rather than a thrown exception.
            continuation.resume(new Failure(new PluginError("ErrorCode.androidError(getBarcode)",
                    "getBarcodeAsync(): onError() called.", null)), CancellationHandlers.BARCODE);
        }
    }
}
