/*
 * Volley success listener that casts each response to AuthCheckParams before handing it to the
 * callback. A response of any other non-null type throws ClassCastException before the callback
 * runs, whatever the kind.
 */
package app.smsauth;

import authmodel.AuthCheckParams;

import com.android.volley.Response;

public final class SuccessListener implements Response.Listener
{
    public final int kind;
    public final AuthCallback callback;
    
    /**
     * Every {@code kind} passes the result on to the callback.
     */
    public SuccessListener(AuthCallback callback, int kind)
    {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final void onResponse(Object responseObject)
    {
        AuthCheckParams result;
        
        switch (kind)
        {
            case 0:
                result = (AuthCheckParams) responseObject;
                callback.onSuccess(result);
                return;
            
            case 1:
                result = (AuthCheckParams) responseObject;
                callback.onSuccess(result);
                return;
            
            default:
                result = (AuthCheckParams) responseObject;
                callback.onSuccess(result);
        }
    }
}
