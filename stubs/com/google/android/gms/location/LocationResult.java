// Stand-in for Play services' LocationResult (not served on Maven Central) with the member
// TaggedDispatcher reads: the locations of one update, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Lacks getLastLocation(), which Play services' LocationResult offers.
 */
public final class LocationResult {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
