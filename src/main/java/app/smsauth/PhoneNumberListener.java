/*
 * The phone page calls this with the number the user typed.
 */
package app.smsauth;

/**
 * Host of the phone number page: sends the typed number for an SMS code.
 */
public interface PhoneNumberListener
{
    void requestSmsCode(String phoneNumber);
}
