// Stand-in for the geolocator plug-in's error callback (not served on Maven Central): told an error
// code (2: location updates stopped for want of a listener).
package locationerrors;

public interface ErrorCallback {
    void onError(int errorCode);
}
