// Stand-in for the Play-services measurement service object behind EventReceiver mode 2 (not
// served on Maven Central): its logger, flag config and worker, and the check that a component was
// created. Running it handles the triggers it was told of.
package measurement;

public abstract class MeasurementRuntime implements Runnable {
    public MeasurementLogger log;
    public MeasurementConfig config;
    public MeasurementScheduler scheduler;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
