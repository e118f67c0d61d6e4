/*
 * Gson maps the snake_case keys onto the fields through SerializedName. The nested ResultValue
 * unwraps the object form of the two result fields.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A one-time barcode number as the OneTimeBarcode API answers it. The dates are strings in
 * yyyy-MM-dd'T'HH:mm:ssZZZZZ; points_usable is 1 when the member's points can be used.
 */
public class OTBNumberInfo {
	@SerializedName("result_status")	private ResultValue resultStatus;
	@SerializedName("result_detail")	private ResultValue resultDetail;
	@SerializedName("barcode_number")	private String barcodeNumber;
	@SerializedName("issue_at")			private String issueAt;
	@SerializedName("renew_after")		private String renewAfter;
	/**
	 * A primitive int, so a missing key reads as 0; since that is not 1, the points count as not
	 * usable.
	 */
	@SerializedName("points_usable")	private int pointsUsable;

	/**
	 * Null when the key is absent, so check it before calling getValue.
	 */
	public ResultValue getResultStatus() {
		return resultStatus;
	}

	public ResultValue getResultDetail() {
		return resultDetail;
	}

	public String getBarcodeNumber() {
		return barcodeNumber;
	}

	/**
	 * The dates stay strings; parsing them is left to the reader.
	 */
	public String getIssueAt() {
		return issueAt;
	}

	public String getRenewAfter() {
		return renewAfter;
	}

	public int getPointsUsable() {
		return pointsUsable;
	}

	/**
	 * result_status and result_detail wrap their text in an object: {"value": "SUCCESS"}.
	 */
	public static class ResultValue {
		@SerializedName("value")	private String value;

		public String getValue() {
			return value;
		}
	}
}
