/*
 * Sends a device compatibility check. A Builder, created with a Context, reads telephony and
 * display data and gathers build, OS, carrier, display and client details into nested model
 * objects. Gson then serializes them to one JSON string. build() passes that string to the private
 * request constructor, which keeps it as the raw POST body with a JSON content type. The reply is
 * mapped straight onto CompatibilityResponse by Gson. The Builder's TelephonyManager is static, so
 * constructing any Builder replaces the manager that every Builder reads.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;

import org.json.JSONException;

import util.ClockUtils;

class CompatibilityRequest extends BarcodeBaseRequest<CompatibilityResponse> {
	private static final String DEVICE_TYPE = "android";
	/**
	 * Returned by getBodyContentType, so the body goes out as JSON rather than as form parameters.
	 */
	private static final String BODY_CONTENT_TYPE = "application/json;charset=utf-8";

	/**
	 * The serialized JSON built by the Builder. getBody returns its bytes on every call.
	 */
	private String mPostParams;

	/**
	 * Private, so requests come only from Builder.build(), which supplies postParams already
	 * serialized.
	 */
	private CompatibilityRequest(BarcodeClient client, String postParams, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
		super(client, listener, errorListener);
		// POST
		setMethod(Request.Method.POST);
		mPostParams = postParams;
		// No body params are set here; the body comes only from postParams through the getBody
		// override.
		setUrlPath( BarcodeClient.PATH_GET_COMPATIBILITY );
	}// end CompatibilityRequest()

	@Override
	public CompatibilityResponse parseResponse(String response) throws JsonSyntaxException, JSONException, VolleyError {
		// Unlike the barcode and mail magazine requests, this text is not passed to
		// checkJsonError, and Gson maps any JSON reply as it is. Malformed JSON makes Gson throw
		// JsonSyntaxException.
		Gson gson = new Gson();
		CompatibilityResponse verificationResponse = gson.fromJson(response, CompatibilityResponse.class);
		return verificationResponse;
	}

	//params
	@Override
	public byte[] getBody(){ return mPostParams.getBytes(); }

	@Override
	public String getBodyContentType() {
		// Volley sends this value as the Content-Type header of the POST.
		return BODY_CONTENT_TYPE;
	}

	/**
	 * Collects device data once at construction and turns it, together with a client's settings,
	 * into the request body. The nested classes serve only as the shapes Gson serializes.
	 */
	public static class Builder {
		private Context mContext;
		/**
		 * Static, so it is shared by all Builder instances and overwritten by each constructor.
		 * getDeviceCompatibilityPostParameters reads whichever manager was stored last.
		 */
		private static TelephonyManager mTelephonyManager;
		/**
		 * Filled once in the constructor; later display changes are not seen by this Builder.
		 */
		private DisplayMetrics metrics;

		/**
		 * Both system services must be available from this Context. A null window service makes
		 * getDefaultDisplay throw NullPointerException.
		 */
		public Builder(Context context) {
			mContext = context;
			mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			metrics = new DisplayMetrics();
			display.getMetrics(metrics);
		} // end Builder()

		/**
		 * Builds the JSON body from scratch on each call, with a shape such as
		 * {"access_token":...,"appId":...,"appVer":3,"isTest":false,"deviceType":"android",...,"deviceModelInfo":{"brand":...},"deviceOSInfo":{"release":...,"sdk":...},...}.
		 * Gson omits fields left null, such as a missing access token or installation ID.
		 */
		public String getDeviceCompatibilityPostParameters(BarcodeClient client) {
			DeviceModelInfo modelInfo = new DeviceModelInfo();
			// The Build fields are read at call time. Build.DISPLAY is the build ID string, not
			// screen data; screen data comes from the metrics below.
			modelInfo.setBrand(Build.BRAND);
			modelInfo.setManufacturer(Build.MANUFACTURER);
			modelInfo.setDevice(Build.DEVICE);
			modelInfo.setDisplay(Build.DISPLAY);
			modelInfo.setModel(Build.MODEL);
			modelInfo.setProduct(Build.PRODUCT);

			DeviceOSInfo osInfo = new DeviceOSInfo();
			osInfo.setRelease(Build.VERSION.RELEASE);
			// The SDK level goes out as a JSON number and the release as a string.
			osInfo.setSdk(Build.VERSION.SDK_INT);

			DeviceCarrierInfo carrierInfo = new DeviceCarrierInfo();
			// getNetworkOperatorName gives the registered network's name. getSimOperator gives the
			// SIM provider's MCC and MNC digits, which are defined only while the SIM is ready.
			carrierInfo.setName(mTelephonyManager.getNetworkOperatorName());
			carrierInfo.setMccmnc(mTelephonyManager.getSimOperator());

			DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
			// Pixel sizes and densities come from the snapshot taken in the constructor, so they
			// match the orientation at that time.
			displayInfo.setWidthpx(metrics.widthPixels);
			displayInfo.setHeightpx(metrics.heightPixels);
			displayInfo.setDensityDpi(metrics.densityDpi);
			displayInfo.setXdpi(metrics.xdpi);
			displayInfo.setYdpi(metrics.ydpi);

			AppDetails details = new AppDetails();
			// The client settings are copied in here. The access token is therefore sent in the
			// body as well as in the Authorization header.
			details.setAccess_token(client.getAccessToken());
			details.setAppId(client.getAppId());
			details.setAppVer(client.getAppVersion());
			details.setAppKey(client.getAppKey());
			// The staging flag is sent as isTest.
			details.setIsTest(client.getStaging());
			details.setDeviceType(DEVICE_TYPE);
			details.setClientClock(ClockUtils.getClientClock());
			details.setClientAppInstallationId(client.getAppInstallationId());
			// A fixed literal, not taken from the client.
			details.setBarcodeSdkVersion("2.4.0");
			details.setDeviceModelInfo(modelInfo);
			details.setDeviceOSInfo(osInfo);
			details.setDeviceCarrierInfo(carrierInfo);
			details.setDeviceDisplayInfo(displayInfo);

			//convert to json
			Gson gson = new Gson();
			// Default Gson: null fields are skipped, and JSON keys come from the @SerializedName
			// values.
			String postBody = gson.toJson(details);

			return postBody;
		} //end getDeviceCompatibilityPostParameters()


		/**
		 * The JSON body is built before the request exists, so the request only carries the
		 * finished string.
		 */
		public CompatibilityRequest build(BarcodeClient client, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
			return new CompatibilityRequest(client, getDeviceCompatibilityPostParameters(client), listener, errorListener);
		} // end build()


		//model objects to make json
		public class AppDetails {
			/**
			 * Top-level JSON object of the body. Its fields are set only through the private
			 * setters called by getDeviceCompatibilityPostParameters, and each JSON key equals its
			 * field name.
			 */
			@SerializedName("access_token")			private String access_token;
			@SerializedName("appId")					private String appId;
			@SerializedName("appVer")					private int appVer;
			@SerializedName("appKey")					private String appKey;
			@SerializedName("isTest")					private boolean isTest;
			@SerializedName("deviceType")				private String deviceType;
			@SerializedName("clientClock")				private String clientClock;
			@SerializedName("clientAppInstallationId")	private String clientAppInstallationId;
			@SerializedName("barcodeSdkVersion")		private String barcodeSdkVersion;
			@SerializedName("deviceModelInfo")			private DeviceModelInfo deviceModelInfo;
			@SerializedName("deviceOSInfo")			private DeviceOSInfo deviceOSInfo;
			@SerializedName("deviceCarrierInfo")		private DeviceCarrierInfo deviceCarrierInfo;
			@SerializedName("deviceDisplayInfo")		private DeviceDisplayInfo deviceDisplayInfo;

			private AppDetails() {
			}

			private String getAccess_token() {
				return access_token;
			}

			private void setAccess_token(String access_token) {
				this.access_token = access_token;
			}

			private String getAppId() {
				return appId;
			}

			private void setAppId(String appId) {
				this.appId = appId;
			}

			private int getAppVer() {
				return appVer;
			}

			private void setAppVer(int appVer) {
				this.appVer = appVer;
			}

			private String getAppKey() {
				return appKey;
			}

			private void setAppKey(String appKey) {
				this.appKey = appKey;
			}

			private boolean getIsTest() {
				return isTest;
			}

			private void setIsTest(boolean isTest) {
				this.isTest = isTest;
			}

			private String getDeviceType() {
				return deviceType;
			}

			private void setDeviceType(String deviceType) {
				this.deviceType = deviceType;
			}

			private String getClientClock() {
				return clientClock;
			}

			private void setClientClock(String clientClock) {
				this.clientClock = clientClock;
			}

			private String getClientAppInstallationId() {
				return clientAppInstallationId;
			}

			private void setClientAppInstallationId(String clientAppInstallationId) {
				this.clientAppInstallationId = clientAppInstallationId;
			}

			private String getBarcodeSdkVersion() {
				return barcodeSdkVersion;
			}

			private void setBarcodeSdkVersion(String barcodeSdkVersion) {
				this.barcodeSdkVersion = barcodeSdkVersion;
			}

			private DeviceModelInfo getDeviceModelInfo() {
				return deviceModelInfo;
			}

			private void setDeviceModelInfo(DeviceModelInfo deviceModelInfo) {
				this.deviceModelInfo = deviceModelInfo;
			}

			private DeviceOSInfo getDeviceOSInfo() {
				return deviceOSInfo;
			}

			private void setDeviceOSInfo(DeviceOSInfo deviceOSInfo) {
				this.deviceOSInfo = deviceOSInfo;
			}

			private DeviceCarrierInfo getDeviceCarrierInfo() {
				return deviceCarrierInfo;
			}

			private void setDeviceCarrierInfo(DeviceCarrierInfo deviceCarrierInfo) {
				this.deviceCarrierInfo = deviceCarrierInfo;
			}

			private DeviceDisplayInfo getDeviceDisplayInfo() {
				return deviceDisplayInfo;
			}

			private void setDeviceDisplayInfo(DeviceDisplayInfo deviceDisplayInfo) {
				this.deviceDisplayInfo = deviceDisplayInfo;
			}
		}// end AppDetails

		/**
		 * Serialized under deviceModelInfo; holds the android.os.Build identity strings.
		 */
		public class DeviceModelInfo {
			@SerializedName("brand") 			private String brand;
			@SerializedName("device")			private  String device;
			@SerializedName("display") 		private String display;
			@SerializedName("manufacturer") 	private String manufacturer;
			@SerializedName("model")				 	private String model;
			@SerializedName("product") 		private String product;
			@SerializedName("release")			private String release;
			@SerializedName("sdk")				private String sdk;

			private DeviceModelInfo() {
			}

			private String getBrand() {
				return brand;
			}

			private void setBrand(String brand) {
				this.brand = brand;
			}

			private String getDevice() {
				return device;
			}

			private void setDevice(String device) {
				this.device = device;
			}

			private String getDisplay() {
				return display;
			}

			private void setDisplay(String display) {
				this.display = display;
			}

			private String getManufacturer() {
				return manufacturer;
			}

			private void setManufacturer(String manufacturer) {
				this.manufacturer = manufacturer;
			}

			private String getModel() {
				return model;
			}

			private void setModel(String model) {
				this.model = model;
			}

			private String getProduct() {
				return product;
			}

			private void setProduct(String product) {
				this.product = product;
			}

			private String getRelease() {
				return release;
			}

			private void setRelease(String release) {
				this.release = release;
			}

			private String getSdk() {
				return sdk;
			}

			private void setSdk(String sdk) {
				this.sdk = sdk;
			}
		}// end DeviceModelInfo

		/**
		 * Serialized under deviceOSInfo. Here sdk is the numeric API level from
		 * Build.VERSION.SDK_INT.
		 */
		public class DeviceOSInfo {
			@SerializedName("release")			private String release;
			@SerializedName("sdk")				private int sdk;

			private DeviceOSInfo() {
			}

			private String getRelease() {
				return release;
			}

			private void setRelease(String release) {
				this.release = release;
			}

			private int getSdk() {
				return sdk;
			}

			private void setSdk(int sdk) {
				this.sdk = sdk;
			}
		} // end DeviceOSInfo

		/**
		 * Serialized under deviceCarrierInfo; both values come from TelephonyManager.
		 */
		public class DeviceCarrierInfo {
			@SerializedName("name") 		private String name;
			@SerializedName("mccmnc")	private  String mccmnc;

			private DeviceCarrierInfo() {
			}

			private String getName() {
				return name;
			}

			private void setName(String name) {
				this.name = name;
			}

			private String getMccmnc() {
				return mccmnc;
			}

			private void setMccmnc(String mccmnc) {
				this.mccmnc = mccmnc;
			}
		} // end DeviceCarrierInfo

		/**
		 * Serialized under deviceDisplayInfo. Pixel sizes and densityDpi are integers, while xdpi
		 * and ydpi are the physical dots per inch as floats.
		 */
		public class DeviceDisplayInfo {
			@SerializedName("widthpx") 		private int widthpx;
			@SerializedName("heightpx")		private int heightpx;
			@SerializedName("densityDpi") 	private int densityDpi;
			@SerializedName("ydpi") 		private float ydpi;
			@SerializedName("xdpi") 		private float xdpi;

			private DeviceDisplayInfo() {
			}

			private int getWidthpx() {
				return widthpx;
			}

			private void setWidthpx(int widthpx) {
				this.widthpx = widthpx;
			}

			private int getHeightpx() {
				return heightpx;
			}

			private void setHeightpx(int heightpx) {
				this.heightpx = heightpx;
			}

			private int getDensityDpi() {
				return densityDpi;
			}

			private void setDensityDpi(int densityDpi) {
				this.densityDpi = densityDpi;
			}

			private float getYdpi() {
				return ydpi;
			}

			private void setYdpi(float ydpi) {
				this.ydpi = ydpi;
			}

			private float getXdpi() {
				return xdpi;
			}

			private void setXdpi(float xdpi) {
				this.xdpi = xdpi;
			}
		}// end DeviceDisplayInfo


	} // end Builder inner class
} // end class
