/*
 * VolleyError subclass for error bodies from the id information API. It carries the server's error
 * code and description and, once rebuilt by the base request, the request that failed.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class IdInformationException extends VolleyError {
    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request mRequest;

    /**
     * Short form used by checkJsonError; request and response stay null until the base request
     * rebuilds it.
     */
    public IdInformationException(String errorCode, String errorMessage) {
        this(errorCode, errorMessage, null, null, null);
    }

    public Request getRequest() {
        return mRequest;
    }

    public IdInformationException(String errorCode, String errorMessage, Request request,
                                  NetworkResponse response, Throwable throwable) {
        super(response);
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
        this.mRequest = request;

        if (throwable != null) {
            initCause(throwable);
        }
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the server's description instead of the superclass message.
     */
    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return super.toString() + ", Code: " + mErrorCode;
    }
}
