// Stand-in for Play services' API client owning a connection state (not served on Maven Central).
package connection;

public final class ConnectionOwner {
    public final ConnectionState state = new ConnectionState();
}
