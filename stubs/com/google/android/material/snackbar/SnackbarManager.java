// Stand-in for Material's SnackbarManager (not served on Maven Central): the app-wide queue of
// snackbars. One shows at a time and one may wait; the shown one is dismissed when its duration runs
// out, unless it is indefinite. The members the app's inlined show() touches are public.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * There is no pausing or restoring of the timeout while the bar is touched, which Material's
 * manager offers.
 */
public class SnackbarManager {
    private static final int MSG_TIMEOUT = 0;
    private static SnackbarManager snackbarManager;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_TIMEOUT) {
            handleTimeout((SnackbarRecord) message.obj);
            return true;
        }
        return false;
    });
    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;

    public static SnackbarManager getInstance() {
        if (snackbarManager == null) {
            snackbarManager = new SnackbarManager();
        }
        return snackbarManager;
    }

    /** A snackbar as the manager sees it: told to show and to go. */
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    /** A shown or waiting snackbar and its duration in milliseconds (or indefinite). */
    public static class SnackbarRecord {
        public final WeakReference<Callback> callback;
        public int duration;

        public SnackbarRecord(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean isSnackbar(Callback callback) {
            return callback != null && this.callback.get() == callback;
        }
    }

    public boolean isCurrentSnackbarLocked(Callback callback) {
        return currentSnackbar != null && currentSnackbar.isSnackbar(callback);
    }

    /** The waiting snackbar becomes the shown one. */
    public void showNextSnackbarLocked() {
        if (nextSnackbar != null) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;
            Callback callback = currentSnackbar.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                currentSnackbar = null;
            }
        }
    }

    /** Tells the record's snackbar to go; false when it is already gone. */
    public boolean cancelSnackbarLocked(SnackbarRecord record, int event) {
        Callback callback = record.callback.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    /** Starts the shown snackbar's duration. */
    public void scheduleTimeoutLocked(SnackbarRecord record) {
        if (record.duration == BaseTransientBottomBar.LENGTH_INDEFINITE) {
            return;
        }
        handler.removeCallbacksAndMessages(record);
        // The duration is used as the delay just as it is, while Material maps LENGTH_SHORT and
        // LENGTH_LONG, which are non-positive codes, to its own short and long times.
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), record.duration);
    }

    /** A snackbar asks to go (its action, a swipe). */
    void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrentSnackbarLocked(callback)) {
                cancelSnackbarLocked(currentSnackbar, event);
            } else if (nextSnackbar != null && nextSnackbar.isSnackbar(callback)) {
                cancelSnackbarLocked(nextSnackbar, event);
            }
        }
    }

    /** A snackbar's view is up: its duration starts. */
    void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackbarLocked(callback)) {
                scheduleTimeoutLocked(currentSnackbar);
            }
        }
    }

    /** A snackbar's view is gone: the waiting one shows. */
    void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackbarLocked(callback)) {
                currentSnackbar = null;
                showNextSnackbarLocked();
            }
        }
    }

    private void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            if (currentSnackbar == record || nextSnackbar == record) {
                cancelSnackbarLocked(record, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }
}
