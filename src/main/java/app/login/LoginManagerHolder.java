/*
 * Static slot with no instances; volatile, so a manager stored by one thread is seen by reads on
 * every other.
 */
package app.login;

import login.LoginManagerImpl;

/** Holds the process's login manager; DefaultRPCManager installs it, once. */
public final class LoginManagerHolder {
  public static volatile LoginManagerImpl instance;

  private LoginManagerHolder() {
  }
}
