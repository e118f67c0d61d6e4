// Stand-in for the parcelled result of DispatchAdapter's projection call (not served on Maven
// Central): a status code read back from the reply.
package model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SettingsResult implements Parcelable {
    public static final Parcelable.Creator<SettingsResult> CREATOR = new Parcelable.Creator<SettingsResult>() {
        @Override
        public SettingsResult createFromParcel(Parcel in) {
            return new SettingsResult(in.readInt());
        }

        @Override
        public SettingsResult[] newArray(int size) {
            return new SettingsResult[size];
        }
    };

    public final int statusCode;

    public SettingsResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(statusCode);
    }
}
