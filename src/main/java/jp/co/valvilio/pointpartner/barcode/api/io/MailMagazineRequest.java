package jp.co.valvilio.pointpartner.barcode.api.io;

import Z0.s_2;
import Z0.t_2;
import Z0.y_2;

import android.support.v4.media.session.e_2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;

import org.json.JSONException;

/**
 * Sends a fixed mail-magazine permission request. The body is the same XML list for every call.
 */
class MailMagazineRequest extends BarcodeBaseRequest<MailMagazineResponse> {
	private static final String MAIL_MAGAZINE_INFO_LIST = "mail_magazine_info_list";
	private static final String MAIL_MAGAZINE_INFO_LIST_VALUE = "<root><subscribe><magazine_id>266</magazine_id><subscription_id>10197</subscription_id></subscribe></root>";

	public MailMagazineRequest(
			BarcodeClient client,
			t_2<MailMagazineResponse> listener,
			s_2 errorListener) {
		super(client, listener, errorListener);
		// POST
		setMethod(1);
		setUrlPath(BarcodeClient.PATH_GET_MAIL_MAGAZINE);
		// The XML goes as a single body parameter value, not as the whole body.
		setBodyParam(MAIL_MAGAZINE_INFO_LIST, MAIL_MAGAZINE_INFO_LIST_VALUE);
	}

	@Override
	public MailMagazineResponse parseResponse(String response) throws com.google.gson.t_2, y_2, JSONException {
		JsonObject mailMagazineResponse = e_2.w(response).e();
		// Error fields, or a non-"0" result_code in data, throw before mapping.
		RequestUtils.checkJsonError(mailMagazineResponse);
		MailMagazineResponse obj = new Gson().fromJson(mailMagazineResponse, MailMagazineResponse.class);
		return obj;
	}
}
