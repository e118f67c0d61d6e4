/*
 * Runs one of two service-connection steps on an owner object, chosen by taskType. Type 0 releases
 * one reference on a ServiceConnectionManager and unbinds once none remain. Any other type unlinks
 * the death recipient from a BinderConnection's manager and forgets its binder. No completion
 * callback is set, so exceptions from execute are swallowed by CallbackTask.run.
 */
package app.internal;

public final class ServiceTask extends CallbackTask {

    public final int taskType;
    public final Object owner;

    public ServiceTask(int taskType, Object owner) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        switch (this.taskType) {
            case 0: {
                ServiceConnectionManager manager = (ServiceConnectionManager) this.owner;
                synchronized (manager.lock) {
                    // Decrements only while positive, so the count never goes negative: 2 becomes
                    // 1 and the connection stays open, while 1 becomes 0, or 0 stays 0, and the
                    // service is unbound.
                    if (manager.refCount.get() > 0
                        && manager.refCount.decrementAndGet() > 0) {
                        manager.logger.d("Leaving the connection open for other ongoing calls.");
                    } else {
                        if (manager.binder != null) {
                            manager.logger.d("Unbind from service.");
                            manager.context.unbindService(manager.serviceConnection);
                            manager.bound = false;
                            manager.binder = null;
                            manager.serviceConnection = null;
                        }
                        manager.cleanUp();
                    }
                }
                break;
            }
            default: {
                BinderConnection connection = (BinderConnection) this.owner;
                ServiceConnectionManager manager = (ServiceConnectionManager) connection.manager;
                manager.logger.d("unlinkToDeath");
                manager.binder.asBinder().unlinkToDeath(manager.deathRecipient, 0);
                ServiceConnectionManager current = (ServiceConnectionManager) connection.manager;
                current.binder = null;
                current.bound = false;
                break;
            }
        }
    }
}
