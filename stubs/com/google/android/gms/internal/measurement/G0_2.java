// Stand-in for Play services' location-enabled check under the decompiler's name (not served on Maven
// Central): a(context) tells whether the device's location setting is on.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.location.LocationManager;

public final class G0_2 {
    private G0_2() {}

    public static boolean a(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
