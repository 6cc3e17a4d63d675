/*
 * Rebuilds a StationFilter from a parcel: the FilterField as its name string, a value string, then
 * a byte where any nonzero value means exact.
 */
package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class RequestTypeCreator implements Parcelable.Creator {
    @Override 
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String type = parcel.readString();
        Intrinsics.checkNotNull(type);
        // The stored name must be one that FilterField.valueOf accepts.
        FilterField kind = FilterField.valueOf(type);
        String value = parcel.readString();
        Intrinsics.checkNotNull(value);
        boolean exact = parcel.readByte() != 0;
        return new StationFilter(kind, value, exact);
    }

    @Override 
    public Object[] newArray(int size) {
        return new StationFilter[size];
    }
}
