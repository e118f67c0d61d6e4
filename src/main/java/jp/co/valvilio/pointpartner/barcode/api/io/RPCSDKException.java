/*
 * Volley error that carries a server error code and message. It can also carry the failing
 * request, its network response and the underlying exception.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class RPCSDKException extends VolleyError {

    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request mRequest;

    public RPCSDKException(String errorCode, String errorMessage) {
        // Short form for when only the parsed body is known; request, response and cause stay
        // null.
        this(errorCode,errorMessage,null,null,null);
    }


    public Request getRequest() {
        return mRequest;
    }

    public RPCSDKException(String errorCode, String errorMessage,
                           Request<?> request,
                           NetworkResponse networkResponse,
                           Throwable cause) {
        super(networkResponse);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mRequest = request;
        // initCause may be called only once, so it is skipped for a null cause and the cause stays
        // unset.
        if (cause != null)
            initCause(cause);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        // Example: code "bad_token" with message "expired" prints as the class name followed by ":
        // expired, Code: bad_token".
        final String s = super.toString();
        return s + ", Code: " + mErrorCode;
    }
}
