/*
 * Translates a Volley failure into an RPSDKError by checking the cases in a fixed order. Null
 * input and auth failures become system errors, and a failure with no network response means no
 * connection. HTTP 401 means an invalid token, while 404 and 503 are system errors. Any other
 * status depends on the error code carried by an RPCSDKException.
 */
package jp.co.valvilio.pointpartner.partnersdk.data.remote.mapper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.barcode.api.io.RPCSDKException;
import jp.co.valvilio.pointpartner.partnersdk.data.remote.error.RPSDKError;

public class MappingError extends BaseError {
    public RPSDKError getRPSDKErrorFromVolley(VolleyError volleyError) {
        return mapErrorFromVolley(volleyError);
    }

    @Override
    public RPSDKError mapErrorFromVolley(VolleyError volleyError) {
        if (volleyError == null) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        if (volleyError instanceof AuthFailureError) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        // Checked only after AuthFailureError, so an auth failure without a response still maps to
        // a system error and not to a lost connection.
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse == null) {
            return RPSDKError.RPSDKERROR_NO_INTERNET_CONNECTION;
        }
        // Example: status 500 on a plain VolleyError passes the three status checks and the code
        // check, and becomes a system error.
        int status = networkResponse.statusCode;
        if (status == 401) {
            return RPSDKError.RPSDKERROR_INVALID_TOKEN;
        }
        if (status == 404) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        if (status == 503) {
            return RPSDKError.RPSDKERROR_SYSTEM_ERROR;
        }
        // Any other status counts as an invalid token only when the exception carries the
        // "invalid_token" code; a missing code is a system error.
        boolean invalidToken = (volleyError instanceof RPCSDKException) && "invalid_token".equals(((RPCSDKException) volleyError).getErrorCode());
        return invalidToken ? RPSDKError.RPSDKERROR_INVALID_TOKEN : RPSDKError.RPSDKERROR_SYSTEM_ERROR;
    }
}
