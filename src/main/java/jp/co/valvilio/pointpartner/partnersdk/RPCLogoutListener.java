/*
 * Neither callback carries data; onError gives no reason.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/** Told when logout(listener) has ended the session, or failed to. */
public interface RPCLogoutListener {
    void onLoggedOut();

    void onError();
}
