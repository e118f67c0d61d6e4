/*
 * Holds the immutable settings for the barcode API (domain, token, app identity, staging flag) and
 * creates request objects from them. A client is made only through builder(). Its build() rejects
 * a missing domain, app ID or app key with IllegalArgumentException. The token, client type and
 * installation ID may stay null, the version defaults to 0, and staging defaults to false. Each
 * request reads what it needs from the client while it is being constructed.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import net.rentarex.CacheableRequest;

import com.android.volley.Response;

import android.content.Context;

public class BarcodeClient {

	/**
	 * URL paths passed to setUrlPath by the request classes of this package, one per endpoint.
	 */
	static final String PATH_GET_BARCODE = "engine/api/PointPartner/OneTimeBarcode/20170515";
	static final String PATH_GET_MAIL_MAGAZINE = "engine/api/PointPartner/MailMagazinePermission/20140701";
	static final String PATH_GET_COMPATIBILITY = "engine/api/PointPartner/CompatibilityCheck/20150525";

	private final boolean mStaging;
	private final String mDomain;
	private final String mAccessToken;
	private final String mAppId;
	private final int mAppVersion;
	private final String mAppKey;
	private final String mClientType;
	private final String mAppInstallationId;

	/**
	 * Copies every builder field into final fields, so later builder calls do not change a client
	 * that is already built.
	 */
	private BarcodeClient(Builder client) {
		mStaging = client.mStaging;
		mDomain = client.mDomain;
		mAccessToken = client.mAccessToken;
		mAppId = client.mAppId;
		mAppVersion = client.mAppVersion;
		mAppKey = client.mAppKey;
		mClientType = client.mClientType;
		mAppInstallationId = client.mAppInstallationId;
	}

	/**
	 * Creates a new POST request on each call, so its client-clock body field is read at this
	 * call.
	 */
	public CacheableRequest getBarcodeNumber(Response.Listener listener, Response.ErrorListener errorListener) {
		return new BarcodeRequest(this, listener, errorListener);
	}

	/**
	 * Needs a Context to read telephony and display data. The device details are gathered and
	 * serialized to JSON before the request is returned.
	 */
	public CacheableRequest getCompatibility(Context context, Response.Listener listener, Response.ErrorListener errorListener) {
		return new CompatibilityRequest
				.Builder(context)
				.build(this, listener, errorListener);
	}

	public CacheableRequest getMailMagazine(Response.Listener listener, Response.ErrorListener errorListener) {
		return new MailMagazineRequest(this, listener, errorListener);
	}

	// Begin - BarcodeClient.Builder inner class
	public static class Builder {
		private boolean mStaging = false;
		private String mDomain = null;
		private String mAccessToken = null;
		private String mAppId = null;
		private int mAppVersion;
		private String mAppKey = null;
		private String mClientType = null;
		private String mAppInstallationId = null;

		/**
		 * Private, so instances come only from BarcodeClient.builder().
		 */
		private Builder() {
		}

		public Builder staging(boolean staging) {
			mStaging = staging;
			return this;
		}

		public Builder domain(String domain) {
			mDomain = domain;
			return this;
		}

		public Builder accessToken(String accessToken) {
			mAccessToken = accessToken;
			return this;
		}

		public Builder appId(String appId) {
			mAppId = appId;
			return this;
		}

		public Builder appVersion(int appVersion) {
			mAppVersion = appVersion;
			return this;
		}

		public Builder appKey(String appKey) {
			mAppKey = appKey;
			return this;
		}

		public Builder clientType(String clientType) {
			mClientType = clientType;
			return this;
		}

		public Builder appInstallationId(String appInstallationId) {
			mAppInstallationId = appInstallationId;
			return this;
		}

		/**
		 * Checks only these three fields, and only for null, so an empty string passes. Example:
		 * builder().domain(d).appId(a).build() throws "App Key not set".
		 */
		public BarcodeClient build() {
			if (mDomain == null)
				throw new IllegalArgumentException("Domain not set");
			if (mAppId == null)
				throw new IllegalArgumentException("App ID not set");
			if (mAppKey == null)
				throw new IllegalArgumentException("App Key not set");

			return new BarcodeClient(this);
		}

	}// End - BarcodeClient.Builder inner class

	public static Builder builder() {
		return new Builder();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppInstallationId() {
		return mAppInstallationId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public int getAppVersion() {
		return mAppVersion;
	}

	public String getClientType() {
		return mClientType;
	}

	public String getDomain() {
		return mDomain;
	}

	public boolean getStaging() {
		return mStaging;
	}

}// End class
