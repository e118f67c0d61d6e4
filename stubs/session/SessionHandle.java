// Stand-in for the ready session the queued tasks of a binding.RequestQueueState run against (not
// served on Maven Central); the queue only holds it.
package session;

public interface SessionHandle {
}
