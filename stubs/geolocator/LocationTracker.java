// Stand-in for the geolocator plug-in's fused location client (not served on Maven Central): the
// callbacks it tells of new positions and errors, and the provider client its updates come from.
package geolocator;

import android.location.Location;

import locationerrors.ErrorCallback;

public final class LocationTracker {
    public interface PositionListener {
        void onLocation(Location location);
    }

    public interface ProviderClient {
        void removeLocationUpdates(Object locationCallback);
    }

    public final ProviderClient providerClient;
    public final Object locationCallback;
    public final PositionListener locationListener;
    public PositionListener positionChangedCallback;
    public ErrorCallback errorCallback;

    public LocationTracker(ProviderClient providerClient, Object locationCallback, PositionListener locationListener) {
        this.providerClient = providerClient;
        this.locationCallback = locationCallback;
        this.locationListener = locationListener;
    }
}
