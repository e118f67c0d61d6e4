// Stand-in for Play services' location-enabled check (not served on Maven Central): whether the
// device's location setting is on.
package location;

import android.content.Context;
import android.location.LocationManager;

public final class LocationEnabledCheck {
    private LocationEnabledCheck() {}

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
