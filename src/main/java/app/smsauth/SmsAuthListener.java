/*
 * The completion page calls this to end the flow.
 */
package app.smsauth;

/**
 * Host of the completion page: finishes the verification flow.
 */
public interface SmsAuthListener
{
    void completeAuthentication();
}
