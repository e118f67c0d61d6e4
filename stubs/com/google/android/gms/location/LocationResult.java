// Stand-in for Play services' LocationResult (not served on Maven Central) with the member
// TaggedDispatcher reads: the locations of one update, oldest first (l).
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> l;

    public LocationResult(List<Location> locations) {
        this.l = locations;
    }
}
