package app.smsauth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorListener implements Response.ErrorListener
{
    public final int kind;
    public final AuthCallback callback;
    
    /**
     * Every {@code kind} passes the error on to the callback.
     */
    public ErrorListener(AuthCallback callback, int kind)
    {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final void onErrorResponse(VolleyError exception)
    {
        // Every kind forwards the error unchanged to onError.
        switch (kind)
        {
            case 0:
                callback.onError(exception);
                return;
            
            case 1:
                callback.onError(exception);
                return;
            
            default:
                callback.onError(exception);
        }
    }
}
