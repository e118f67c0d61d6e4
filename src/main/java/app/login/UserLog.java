/*
 * Buffers log entries in the session returned by the holder and writes them to Android's log only
 * after each beginLog has been matched by endLog. A whole operation therefore prints as one block
 * with relative timings. All methods synchronize on the class.
 */
package app.login;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public abstract class UserLog {
  // debug entries are only written while this is set; errors always are
  public static boolean enabled;
  public static final LogSessionHolder buffers = new LogSessionHolder(0);

  /**
   * Opens a nested section; entries logged while the depth is above zero stay in the buffer.
   */
  public synchronized static void beginLog() {
    LogSession session = (LogSession) buffers.get();
    ++session.depth;
  }

  public synchronized static void logError(String message, Object... args) {
    LogSession session = (LogSession) buffers.get();
    session.entries.add(new LogEntry(true, "LoginServiceImpl", String.format(Locale.ENGLISH, message, args), (Exception) null));
    flush(session);
  }

  /**
   * An unmatched endLog resets the depth to zero and is reported, because a negative depth would
   * never equal zero and the buffer would never flush.
   */
  public synchronized static void endLog() {
    LogSession session = (LogSession) buffers.get();
    --session.depth;
    if (session.depth < 0) {
      session.depth = 0;
      Log.e("userlog", "Log was not started");
    }

    flush(session);
  }

  public synchronized static void logDebug(String message, Object... args) {
    LogSession session = (LogSession) buffers.get();
    session.entries.add(new LogEntry(false, "LoginServiceImpl", String.format(Locale.ENGLISH, message, args), (Exception) null));
    flush(session);
  }

  public synchronized static void logException(String tag, String message, Exception exception) {
    LogSession session = (LogSession) buffers.get();
    session.entries.add(new LogEntry(true, tag, message, exception));
    flush(session);
  }

  // Writes the buffered entries once the outermost log section has ended.
  public synchronized static void flush(LogSession session) {
    if (session.depth == 0 && session.entries.size() != 0) {
      long last = ((LogEntry) session.entries.get(0)).timestampMillis;
      for (LogEntry entry : (ArrayList<LogEntry>) session.entries) {
        if (enabled || entry.isError) {
          long t = entry.timestampMillis;
          String tag = entry.tag.length() > 15
                  ? entry.tag.substring(entry.tag.length() - 15)
                  : entry.tag;
          String line = String.format(Locale.ENGLISH,
                  "(+%-4d) [%15s] %s", t - last, tag, entry.message);
          if (entry.isError) {
            if (entry.throwable != null) Log.e("userlog", line, entry.throwable);
            else Log.e("userlog", line);
          } else if (enabled) {
            Log.d("userlog", line);
          }
          // Skipped entries do not advance last, so the next gap is measured from the last printed
          // entry.
          last = t;
        }
      }

      if (enabled) {
        long elapsed = SystemClock.elapsedRealtime()
                - ((LogEntry) session.entries.get(0)).timestampMillis;
        Log.d("userlog", String.format(Locale.ENGLISH, " --- Total: %d ms", elapsed));
      }

      session.entries.clear();
    }
  }


}
