// Stand-in for the Play-services measurement worker (not served on Maven Central): runs posted
// tasks on its thread.
package measurement;

public interface MeasurementScheduler {
    void post(Runnable task);
}
