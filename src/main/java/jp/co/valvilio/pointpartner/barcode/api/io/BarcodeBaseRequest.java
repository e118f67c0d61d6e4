package jp.co.valvilio.pointpartner.barcode.api.io;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import Z0.k_2;
import Z0.s_2;
import Z0.t_2;
import Z0.y_2;

import android.support.v4.media.session.e_2;
import android.util.Log;

import com.google.gson.JsonObject;

/**
 * Base for the barcode API requests: each one goes to the client's domain and carries the client's
 * access token in the Authorization header.
 */
abstract class BarcodeBaseRequest<T> extends CacheableRequest implements TokenAware {

	public BarcodeBaseRequest(BarcodeClient client, t_2<T> listener, s_2 errorListener) {
		super(listener, errorListener);
		//domain and token
		setDomain(client.getDomain());
		// This calls the override below, so the header is in place before any subclass sets its
		// URL or body.
		setToken(client.getAccessToken());
	} // end BarcodeBaseRequest()

	@Override
	public y_2 parseNetworkError(y_2 error) {
		k_2 response = error.networkResponse;
		// If no network response is attached, the original error is returned unchanged.
		if (response != null && response.b != null) {
			try {
				// The error body is decoded with the response's own charset before the JSON is
				// checked.
				JsonObject json = e_2.w(new String(response.b, getResponseCharset(response))).e();
				RequestUtils.checkJsonError(json);
			} catch (RPCSDKException e) {
				// A server-reported code replaces the generic error but keeps the original network
				// response.
				error = new RPCSDKException(e.getErrorCode(), e.getMessage(), this, error.networkResponse, e);
			} catch (Exception e) {
				// Error bodies that cannot be read are only logged; the caller still gets the
				// original error.
				Log.w(this.getClass().getSimpleName(), "Error while parsing error: " + e);
			}
		}
		return error;
	} // end parseNetworkError()

	@Override
	public T parseResponse(k_2 response) throws Exception {
		try {
			return (T) super.parseResponse(response);
		} catch (RPCSDKException e) {
			// The exception is rethrown with this request and the response attached; other
			// exceptions pass through unchanged.
			throw new RPCSDKException(e.getErrorCode(), e.getMessage(), this, response, e);
		}
	} // end parseResponse()

	@Override
	public void setToken(Object accessToken) {
		// With a token "abc", the header becomes "OAuth2 abc".
		String oauthToken = "OAuth2 " + accessToken;
		setHeader("Authorization", oauthToken);
	} // end setToken()

} // end class
