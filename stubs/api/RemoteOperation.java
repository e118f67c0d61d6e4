// Stand-in for Play services' RemoteCall (not served on Maven Central) under the name DispatchAdapter
// implements: a call made on a connected client, completing the given task source.
package api;

public interface RemoteOperation {
    void sendSettingsRequest(Object client, Object source);
}
