/*
 * Each instance opens the app-private "user_session" preferences file; callers read and write its
 * keys through prefs.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

/** The session's own values: "loggedIn" and "userId". */
public final class SessionStore {
  public final SharedPreferences prefs;

  public SessionStore(Context context) {
    this.prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
  }
}
