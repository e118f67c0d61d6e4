/*
 * Declared in throws clauses of RPCManager's point, barcode and token methods; adds no members.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import app.login.AuthException;

public class RPCNotLoggedInException extends AuthException {
}
