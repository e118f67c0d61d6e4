/*
 * Maps a failed verification outcome to one of three string resources (network, maintenance,
 * system) and shows it in a modal dialog. The dialog's single OK button only dismisses it. Both
 * public entry points funnel into show, which does nothing once the activity is finishing.
 */
package errors;

import android.app.Activity;
import android.app.AlertDialog;

import authmodel.AuthCheckParams;

import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Tells the user why the SMS verification check after the terms could not go on. The terms screen
 * stays open, so the user can accept again.
 */
public final class AuthErrorHandler {

    /**
     * Holds only static helpers and is not instantiable.
     */
    private AuthErrorHandler() {
    }

    /**
     * A check answered with a result other than SUCCESS (or none): maintenance has its own
     * message, anything else is a system error.
     */
    public static void showAuthResult(Activity activity, AuthCheckParams params) {
        // A null params or a null status counts as not maintenance. equals is called on the
        // constant, so a null status needs no separate check.
        boolean maintenance = params != null && "MAINTENANCE".equals(params.getResultStatus());
        show(activity, maintenance ? R.string.rpcsdk_auth_error_maintenance : R.string.rpcsdk_auth_error_system);
    }

    /**
     * A failed check request: no answer means no connection, 503 is maintenance, anything else a
     * system error.
     */
    public static void showAuthError(Activity activity, VolleyError error) {
        int message = R.string.rpcsdk_auth_error_system;
        // A null networkResponse means no HTTP answer arrived at all. Any status that was
        // received, other than 503, falls through to the system message.
        if (error.networkResponse == null) {
            message = R.string.rpcsdk_auth_error_network;
        } else if (error.networkResponse.statusCode == 503) {
            message = R.string.rpcsdk_auth_error_maintenance;
        }
        show(activity, message);
    }

    private static void show(Activity activity, int message) {
        // The message is dropped rather than attached to an activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rpcsdk_auth_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
