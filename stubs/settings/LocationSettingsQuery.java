// Stand-in for Play services' LocationSettingsRequest (not served on Maven Central): whether the
// settings dialog must always show, written into the settings check.
package settings;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationSettingsQuery implements Parcelable {
    public final boolean alwaysShow;

    public LocationSettingsQuery(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the flag, unlike Play services' LocationSettingsRequest, which also parcels
        // its list of location requests.
        parcel.writeInt(alwaysShow ? 1 : 0);
    }
}
