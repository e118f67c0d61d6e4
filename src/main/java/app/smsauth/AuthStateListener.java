/*
 * Implemented by the screen so the presenter can record a verified state.
 */
package app.smsauth;

/**
 * Told by the presenter once the phone number is verified.
 */
public interface AuthStateListener
{
    void setAuthSucceeded(boolean authSucceeded);
}
