// Stand-in for Play services' Task (not served on Maven Central): the outcome of an asynchronous call.
package tasks;

public interface PendingTask {
    /** The failure, or null. */
    Exception getError();

    /** The value, once it succeeded. */
    Object getValue();
}
