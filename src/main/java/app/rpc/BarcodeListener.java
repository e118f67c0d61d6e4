package app.rpc;

/**
 * Marks the activity that may host a BarcodeFragment (RPCBarcodeActivity): the fragment refuses
 * any other host, and a refreshed barcode turns the host's brightness boost on.
 */
public interface BarcodeListener {
}
