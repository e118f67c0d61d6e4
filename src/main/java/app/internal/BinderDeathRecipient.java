/*
 * Handles the death of a service binder. Every pending task that carries a callback is failed with
 * a RemoteException, the pending list is emptied, and the connection manager is cleaned up under
 * its lock.
 */
package app.internal;

import android.os.IBinder;
import android.os.RemoteException;

import callbacks.CompletionCallback;

import java.util.ArrayList;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final ServiceConnectionManager service;

    public BinderDeathRecipient(ServiceConnectionManager service) {
        this.service = service;
    }

    // IBinder.DeathRecipient
    @Override
    public final void binderDied() {

        ServiceConnectionManager service = this.service;
        service.logger.d("reportBinderDeath");
        service.logger.d("%s : Binder has died.", service.tag);
        // Tasks without a callback are dropped silently; the tag goes through String.valueOf, so a
        // null tag gives the message "null : Binder has died."
        for (CallbackTask task : (ArrayList<CallbackTask>) service.pendingTasks) {
            String valueOf = String.valueOf(service.tag);
            RemoteException exception = new RemoteException(valueOf.concat(" : Binder has died."));
            final CompletionCallback callback = task.callback;
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
        // Emptied before cleanUp, so a later death notice finds no task left to fail again.
        service.pendingTasks.clear();
        synchronized (service.lock) {
            service.cleanUp();
        }
    }
}
