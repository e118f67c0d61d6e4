/*
 * Posts a fixed XML payload to the mail magazine permission path as a single body parameter. The
 * JSON reply is checked with checkJsonError, and Gson then maps it onto MailMagazineResponse.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;

import org.json.JSONException;

class MailMagazineRequest extends BarcodeBaseRequest<MailMagazineResponse> {
	private static final String MAIL_MAGAZINE_INFO_LIST = "mail_magazine_info_list";
	/**
	 * Sent as the text value of the parameter, unchanged, on every request; no client setting
	 * alters it.
	 */
	private static final String MAIL_MAGAZINE_INFO_LIST_VALUE = "<root><subscribe><magazine_id>266</magazine_id><subscription_id>10197</subscription_id></subscribe></root>";

	public MailMagazineRequest(
			BarcodeClient client,
			Response.Listener<MailMagazineResponse> listener,
			Response.ErrorListener errorListener) {
		super(client, listener, errorListener);
		// POST
		setMethod(Request.Method.POST);
		setUrlPath(BarcodeClient.PATH_GET_MAIL_MAGAZINE);
		setBodyParam(MAIL_MAGAZINE_INFO_LIST, MAIL_MAGAZINE_INFO_LIST_VALUE);
	}

	@Override
	public MailMagazineResponse parseResponse(String response) throws JsonSyntaxException, VolleyError, JSONException {
		// A reply that is not a JSON object throws before the error check. A nonzero result_code
		// in the first data element becomes an RPCSDKException.
		JsonObject mailMagazineResponse = JsonParser.parseString(response).getAsJsonObject();
		RequestUtils.checkJsonError(mailMagazineResponse);
		MailMagazineResponse obj = new Gson().fromJson(mailMagazineResponse, MailMagazineResponse.class);
		return obj;
	}
}
