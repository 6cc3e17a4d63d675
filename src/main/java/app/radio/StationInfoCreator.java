/*
 * Parcelable.Creator for StationInfo: it builds each instance through the parcel constructor and
 * allocates typed arrays for array reads.
 */
package app.radio;

import android.os.Parcel;
import android.os.Parcelable;

public final class StationInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new StationInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new StationInfo[i];
    }
}
