// Stand-in for a library's queue of tasks waiting for a session (not served on Maven Central): the
// session once it is ready, the tasks queued before that, and the request still opening it;
// TaggedDispatcher.reset hands the session over and drains the queue.
package binding;

import java.util.LinkedList;

import queue.QueuedTask;
import session.SessionHandle;

public final class RequestQueueState {
    public SessionHandle current;
    public final LinkedList<QueuedTask> waiting = new LinkedList<>();
    public Object pending;
}
