/*
 * Mutable log state: the current nesting depth and the entries waiting to be flushed.
 */
package app.login;

import java.util.ArrayList;

public final class LogSession {
  public int depth;
  public ArrayList entries;
}
