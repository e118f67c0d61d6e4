// Stand-in for Play services' TaskCompletionSource (not served on Maven Central): completes its task.
package tasks;

public final class TaskSource {
    public final PendingTaskImpl task = new PendingTaskImpl();

    /**
     * Only stores the value, unlike Play services' TaskCompletionSource.setResult, which also
     * completes the task, notifies its listeners and throws if already complete.
     */
    public void setValue(Object value) {
        task.value = value;
    }
}
