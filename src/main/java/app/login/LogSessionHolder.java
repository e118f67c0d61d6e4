/*
 * ThreadLocal whose first get() on each thread builds a LogSession with a fresh empty list, so
 * entries written on one thread never appear on another.
 */
package app.login;

import java.util.ArrayList;

/** Each thread buffers its own UserLog entries. */
public final class LogSessionHolder extends ThreadLocal<LogSession> {
  /** The caller's role number (0, UserLog's buffers); every holder works the same. */
  public final int kind;

  public LogSessionHolder(int kind) {
    this.kind = kind;
  }

  @Override
  protected LogSession initialValue() {
    LogSession session = new LogSession();
    session.entries = new ArrayList();
    return session;
  }
}
