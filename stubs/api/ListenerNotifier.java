// Stand-in for Play services' ListenerHolder.Notifier (not served on Maven Central) under the name
// DispatchAdapter implements: delivers one event to a registered listener.
package api;

public interface ListenerNotifier {
    void notifyListener(Object listener);
}
