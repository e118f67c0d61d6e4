// Stand-in for Play services' LocationAvailability (not served on Maven Central) with the member
// DispatchAdapter reads: the status code (1000 and above: location is not available).
package com.google.android.gms.location;

/**
 * Lacks isLocationAvailable(), which Play services' class derives from this status.
 */
public final class LocationAvailability {
    public final int locationStatus;

    public LocationAvailability(int status) {
        this.locationStatus = status;
    }
}
