// Stand-in for Play Core's service connection (not served on Maven Central): the framework
// ServiceConnection of a ServiceConnectionManager.
package app.internal;

import android.content.ServiceConnection;

public abstract class BinderConnection implements ServiceConnection {
    public final ServiceConnectionManager manager;

    protected BinderConnection(ServiceConnectionManager manager) {
        this.manager = manager;
    }
}
