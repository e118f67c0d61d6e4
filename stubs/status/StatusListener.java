// Stand-in for a location status listener (not served on Maven Central): told the new status code
// (3: location services are off).
package status;

public interface StatusListener {
    void onStatusChanged(int status);
}
