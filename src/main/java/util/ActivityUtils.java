/*
 * Static helpers for activities. They log out off the main thread and report the outcome back on
 * it, build a Volley request queue, and null-check an activity argument.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

import app.dispatch.LogoutCallback;
import app.login.LoginManagerHolder;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Ends the session on a background thread (logout blocks on the network), then tells callback
     * on the main thread: onLoggedOut(null), or onError() when logout failed.
     */
    public static void dispatchLogout(LogoutCallback callback) {
        // Bound to the main looper whatever thread calls this, so the callback always runs on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean loggedOut;
            try {
                // Only a RuntimeException counts as failure; it is logged, and the callback then
                // gets onError.
                LoginManagerHolder.instance.getLoginService().logout();
                loggedOut = true;
            } catch (RuntimeException e) {
                Log.e("ActivityUtils", "logout failed", e);
                loggedOut = false;
            }
            // An effectively final copy is needed because the posted lambda cannot capture
            // loggedOut, which is reassigned.
            boolean success = loggedOut;
            main.post(() -> {
                if (success) {
                    callback.onLoggedOut(null);
                } else {
                    callback.onError();
                }
            });
        }, "logout").start();
    }

    /** A queue of its own on the plain network stack, with no token added to its requests. */
    public static RequestQueue createRequestQueue(Context context) {
        // The application context keeps the queue from holding on to an activity. Volley starts
        // the queue before returning it.
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void prepare(Activity activity) {
        // Throws NullPointerException with the message "activity" when activity is null, and does
        // nothing else.
        Objects.requireNonNull(activity, "activity");
    }
}
