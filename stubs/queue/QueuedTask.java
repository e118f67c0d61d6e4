// Stand-in for a task queued until a session is ready (not served on Maven Central).
package queue;

public interface QueuedTask {
    void run();
}
