/*
 * Checked error for a missing or unusable session; the no-argument form reports "Not logged in".
 */
package app.login;

public class AuthException extends Exception {
  public AuthException() {
    super("Not logged in");
  }

  public AuthException(String message) {
    super(message);
  }
}
