/*
 * Holds the request parameters and the queue; each call builds one request, sets its method and
 * path, queues it and returns before the answer arrives.
 */
package app.smsauth;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The SMS-auth API client: the app's request parameters and the queue its requests go to.
 */
public final class SmsAuthClient
{
    public final RequestParams params;
    public final RequestQueue queue;

    public SmsAuthClient(RequestParams params, RequestQueue queue)
    {
        this.params = params;
        this.queue = queue;
    }

    /**
     * Sends the check request: asks the server whether this user still has to verify a phone
     * number; the callback gets the answer or the error.
     */
    public void checkAuthStatus(AuthCallback callback)
    {
        // Both listeners take the same callback with kind 0, so success and error reach one
        // AuthCallback.
        AuthRequest request = new AuthRequest(params, new SuccessListener(callback, 0), new ErrorListener(callback, 0));
        request.setMethod(Request.Method.POST);
        request.setUrlPath("/engine/api/PointPartner/CheckSMSAuthStatus/20181024");
        // Nothing is sent before this add; the answer comes later through the listeners.
        queue.add(request);
    }
}
