/*
 * A pair of outcomes; onFailure carries no error, so listeners learn only that the task failed.
 */
package async;

/** Told on the main thread how a background task ended. */
public interface TaskListener {
    void onSuccess(Object result);

    void onFailure();
}
