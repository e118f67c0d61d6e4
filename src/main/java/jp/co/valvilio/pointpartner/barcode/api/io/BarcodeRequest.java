/*
 * Requests a one-time barcode number with a POST whose body params carry the client's app ID,
 * version, key, client type, installation ID and the device clock. The JSON reply is checked for
 * API errors and then mapped by Gson onto OTBNumberInfo. A failure reaches the error listener
 * first and is then reported as an analytics event, unless it is a connection failure.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;

import util.ClockUtils;

class BarcodeRequest extends BarcodeBaseRequest<OTBNumberInfo>{

	private static final String APP_ID = "app-id";
	private static final String APP_VERSION = "app-ver";
	private static final String APP_KEY = "app-key";
	private static final String CLIENT_TYPE = "client-type";
	private static final String CLIENT_CLOCK = "client-clock";
	private static final String CLIENT_APP_INSTALLATION_ID = "client-app-installation-id";

	public BarcodeRequest(
			BarcodeClient client,
			Response.Listener<OTBNumberInfo> listener,
			Response.ErrorListener errorListener) {
		
		super(client, listener, errorListener);
		// POST
		setMethod(Request.Method.POST);
		setUrlPath(BarcodeClient.PATH_GET_BARCODE);

		setBodyParam(APP_ID, client.getAppId());
		setBodyParam(APP_VERSION, client.getAppVersion());
		setBodyParam(APP_KEY, client.getAppKey());
		// The clock value is read once, here at construction.
		setBodyParam(CLIENT_CLOCK, ClockUtils.getClientClock());
		setBodyParam(CLIENT_TYPE, client.getClientType());
		setBodyParam(CLIENT_APP_INSTALLATION_ID, client.getAppInstallationId());
	} // end BarcodeRequest()


	@Override
	public OTBNumberInfo parseResponse(String response) throws JsonSyntaxException, VolleyError {
		// Throws if the text is not a JSON object. checkJsonError then throws RPCSDKException for
		// an error body or a nonzero result_code before Gson maps the rest.
		JsonObject barcodeResponse = JsonParser.parseString(response).getAsJsonObject();
		RequestUtils.checkJsonError(barcodeResponse);
		OTBNumberInfo obj = new Gson().fromJson(barcodeResponse, OTBNumberInfo.class);
		return obj;
	} // end parseResponse()


	@Override
	public void deliverError(final VolleyError error) {
		// The listener is notified before the analytics call, so a failure in tracking cannot keep
		// the error from the caller.
		super.deliverError(error);
		// NoConnectionErrors are not reported to analytics.
		if (!(error instanceof NoConnectionError)) {
			final int statusCode;
			if (error.networkResponse != null) {
				statusCode = error.networkResponse.statusCode;
			} else {
				// Without a network response, the event reports error code 0.
				statusCode = 0;
			}

			final Map<String, Object> properties = new HashMap<>();
			// Only the path part of the request URL is sent, for example
			// /engine/api/PointPartner/OneTimeBarcode/20170515, without the host or query.
			properties.put("cp.url_path", Uri.parse(getUrl()).getPath());
			properties.put("cp.error_code", statusCode);

			// report the failed call to analytics
			AnalyticsEvent event = new AnalyticsEvent("rat._rpc_error_network", properties);
			AnalyticsManager.instance.track(event);
		}
	} // end deliverError()


} // end class
