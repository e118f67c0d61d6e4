/*
 * Outcome listener for one logout run; onLoggedOut receives null there, so its argument carries no
 * data.
 */
package app.dispatch;

/**
 * Told how a logout run by ActivityUtils.dispatchLogout ended: onLoggedOut(null) once the session
 * is gone, onError() when the logout failed.
 */
public interface LogoutCallback {
    void onLoggedOut(Object result);

    void onError();
}
