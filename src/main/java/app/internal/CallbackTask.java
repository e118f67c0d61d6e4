/*
 * Runnable base whose run calls execute and routes any thrown Exception to an optional completion
 * callback.
 */
package app.internal;

import callbacks.CompletionCallback;

public abstract class CallbackTask implements Runnable {
    public final CompletionCallback callback;

    public abstract void execute();

    public CallbackTask() {
        this.callback = null;
    }

    public CallbackTask(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            // With no callback the exception is swallowed; Errors are not caught.
            CompletionCallback cb = this.callback;
            if (cb != null) {
                cb.onFailure(e);
            }
        }
    }
}
