// Stand-in for the Play-services measurement flags (not served on Maven Central): the flag
// EventReceiver mode 2 reads.
package measurement;

public enum MeasurementFlags {
    TRIGGERS_ENABLED
}
