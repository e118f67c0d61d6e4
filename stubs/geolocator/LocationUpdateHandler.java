// Stand-in for the geolocator plug-in's location callback (not served on Maven Central): the client
// it reports to and the options of the request (null when none were given).
package geolocator;

public final class LocationUpdateHandler {
    public static final class Options {
        public final boolean useMslAltitude;

        public Options(boolean useMslAltitude) {
            this.useMslAltitude = useMslAltitude;
        }
    }

    public final LocationTracker client;
    public final Options options;

    public LocationUpdateHandler(LocationTracker client, Options options) {
        this.client = client;
        this.options = options;
    }
}
