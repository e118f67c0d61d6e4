/*
 * Session contract whose steps fail in their own ways: network errors on login, bad token JSON on
 * storeSession, and AuthException when authRequest has no token to give.
 */
package app.login;

import com.android.volley.VolleyError;

import org.json.JSONException;

import app.auth.AuthToken;

/** The user's session: signs in, hands out a usable token and signs out. */
public interface LoginService {
  void login(String authorizationCode) throws VolleyError;

  void storeSession(String tokenData, String userId) throws JSONException;

  AuthToken authRequest() throws AuthException;

  void logout();
}
