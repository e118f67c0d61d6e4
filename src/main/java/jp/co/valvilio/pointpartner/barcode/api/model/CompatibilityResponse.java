/*
 * Gson fills the three fields by reflection; none of them has a setter.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

/**
 * The CompatibilityCheck API's verdict on this device, read by plain Gson (field name = JSON key).
 * Status 0 is compatible, 2 usable after a warning (the message, if any, is shown), -1 no
 * verdict; any other value is not supported.
 */
public class CompatibilityResponse {
	private String resultStatus;
	/**
	 * A primitive, so a missing key reads as 0, which is the compatible status.
	 */
	private int compatibilityStatus;
	private String compatibilityMessage;

	public String getResultStatus() {
		return resultStatus;
	}

	public int getCompatibilityStatus() {
		return compatibilityStatus;
	}

	public String getCompatibilityMessage() {
		return compatibilityMessage;
	}
}
