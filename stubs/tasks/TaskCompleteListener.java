// Stand-in for Play services' OnCompleteListener (not served on Maven Central); DispatchAdapter
// implements it (kind 1 counts down a latch, the default resumes a coroutine).
package tasks;

public interface TaskCompleteListener {
    void onComplete(PendingTask task);
}
