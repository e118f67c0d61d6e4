package ui;

/**
 * Marks the activity that may host a PointsFragment (RPCBarcodeActivity).
 */
public interface PointsHost {
}
