/*
 * The PIN page calls this with the code the user typed.
 */
package app.smsauth;

/**
 * Host of the PIN page: submits the typed code for verification.
 */
public interface NavigationListener
{
    void submitPinCode(String pinCode);
}
