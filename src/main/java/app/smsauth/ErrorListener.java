package app.smsauth;

import Z0.y_2;

public final class ErrorListener implements Z0.s_2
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
    public final void p(y_2 exception)
    {
        // Every kind forwards the error unchanged to onError2.
        switch (kind)
        {
            case 0:
                callback.onError2(exception);
                return;
            
            case 1:
                callback.onError2(exception);
                return;
            
            default:
                callback.onError2(exception);
        }
    }
}
