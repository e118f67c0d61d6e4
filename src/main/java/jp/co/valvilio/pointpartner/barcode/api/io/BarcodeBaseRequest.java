/*
 * Base for the barcode API requests: the constructor copies the domain and access token from a
 * BarcodeClient, and the token becomes an Authorization header. Both parse hooks rethrow or return
 * an RPCSDKException failure as one that carries this request and its network response, so error
 * listeners can see which call failed.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import net.rentarex.CacheableRequest;
import net.rentarex.TokenAware;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

abstract class BarcodeBaseRequest<T> extends CacheableRequest implements TokenAware {

	public BarcodeBaseRequest(BarcodeClient client, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(listener, errorListener);
		//domain and token
		setDomain(client.getDomain());
		// String concatenation in setToken turns a null token into the literal header value
		// "OAuth2 null".
		setToken(client.getAccessToken());
	} // end BarcodeBaseRequest()

	@Override
	public VolleyError parseNetworkError(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response != null && response.data != null) {
			try {
				// A body that is not JSON, or not a JSON object, throws here and falls to the
				// generic catch, which only logs. The original Volley error is then returned
				// unchanged.
				JsonObject json = JsonParser.parseString(new String(response.data, getResponseCharset(response))).getAsJsonObject();
				RequestUtils.checkJsonError(json);
			} catch (RPCSDKException e) {
				// The new error keeps the server's code and message, the original response, and
				// the parse exception as its cause.
				error = new RPCSDKException(e.getErrorCode(), e.getMessage(), this, error.networkResponse, e);
			} catch (Exception e) {
				Log.w(this.getClass().getSimpleName(), "Error while parsing error: " + e);
			}
		}
		return error;
	} // end parseNetworkError()

	@Override
	public T parseResponse(NetworkResponse response) throws Exception {
		try {
			return (T) super.parseResponse(response);
		} catch (RPCSDKException e) {
			throw new RPCSDKException(e.getErrorCode(), e.getMessage(), this, response, e);
		}
	} // end parseResponse()

	@Override
	public void setToken(Object accessToken) {
		String oauthToken = "OAuth2 " + accessToken;
		setHeader("Authorization", oauthToken);
	} // end setToken()

} // end class
