// Stand-in for Play services' connection state (not served on Maven Central): whether the connection
// is active, its pending result and the handler that delivers it; guarded by its own monitor.
package connection;

import results.ResultHolder;

public final class ConnectionState {
    public boolean active;
    public ResultHolder holder;
    public ConnectionResultHandler handler;
}
