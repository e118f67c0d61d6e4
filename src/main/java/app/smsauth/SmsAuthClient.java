package app.smsauth;

import com.android.volley.RequestQueue;

/**
 * The SMS-auth API client: the app's request parameters (m) and the queue its requests go to (n).
 */
public final class SmsAuthClient
{
    public final RequestParams m;
    public final RequestQueue n;

    public SmsAuthClient(RequestParams params, RequestQueue queue)
    {
        this.m = params;
        this.n = queue;
    }

    /**
     * Sends the check request: asks the server whether this user still has to verify a phone
     * number; the callback gets the answer or the error.
     */
    public void e(AuthCallback callback)
    {
        AuthRequest request = new AuthRequest(m, new SuccessListener(callback, 0), new ErrorListener(callback, 0));
        request.setMethod(1);
        request.setUrlPath("/engine/api/PointPartner/CheckSMSAuthStatus/20181024");
        n.add(request);
    }
}
