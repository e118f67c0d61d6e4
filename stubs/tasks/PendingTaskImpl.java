// Stand-in for Play services' Task implementation (not served on Maven Central): a task's outcome:
// its value, its failure, or that it was canceled.
package tasks;

public final class PendingTaskImpl implements PendingTask {
    public Object value;
    public Exception error;
    public boolean canceled;

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
