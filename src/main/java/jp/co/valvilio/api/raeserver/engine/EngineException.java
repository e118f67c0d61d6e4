/*
 * VolleyError subclass for error bodies from the authentication server, carrying the server's
 * error code and description plus, when known, the request that failed.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class EngineException extends VolleyError {
    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request mRequest;

    /**
     * Short form used when the error is first found in a JSON body; request and response stay null
     * until a base request rebuilds the exception.
     */
    public EngineException(String errorCode, String errorMessage) {
        this(errorCode, errorMessage, null, null, null);
    }

    public Request getRequest() {
        return mRequest;
    }

    public EngineException(String errorCode, String errorMessage, Request request,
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
     * Returns the server's description, not the superclass message.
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
