/*
 * Throws MainThreadException when called on the main looper's thread; login-service methods call
 * it before starting work.
 */
package app.login;

import android.os.Looper;

import threading.MainThreadException;

public abstract class ThreadGuard {
  public static void assertNotMainThread() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      throw new MainThreadException(0);
    }
  }
}
