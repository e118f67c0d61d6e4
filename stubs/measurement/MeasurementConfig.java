// Stand-in for the Play-services measurement flag config (not served on Maven Central): whether a
// flag is on for an app (null: the current one).
package measurement;

public interface MeasurementConfig {
    boolean isEnabled(String appId, MeasurementFlags flag);
}
