/*
 * An immutable log record. Its timestamp comes from elapsedRealtime, a monotonic clock, so the
 * gaps UserLog prints ignore wall-clock changes.
 */
package app.login;

import android.os.SystemClock;

public final class LogEntry {
  public final String tag;
  public final String message;
  public final Exception throwable;
  public final long timestampMillis;
  public final boolean isError;

  public LogEntry(boolean isError, String tag, String message, Exception throwable) {
    this.tag = tag;
    this.message = message;
    this.throwable = throwable;
    this.timestampMillis = SystemClock.elapsedRealtime();
    this.isError = isError;
  }
}
