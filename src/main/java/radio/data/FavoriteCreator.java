/*
 * Rebuilds a StateItem from a parcel by reading, in order, a station id string, a name string and
 * an int index, so the writer must use the same order.
 */
package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteCreator implements Parcelable.Creator {
    @Override 
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String stationId = parcel.readString();
        // A null string in either slot throws here instead of producing an item.
        Intrinsics.checkNotNull(stationId);
        String name = parcel.readString();
        Intrinsics.checkNotNull(name);
        int index = parcel.readInt();
        return new StateItem(stationId, name, index);
    }

    @Override 
    public Object[] newArray(int size) {
        return new StateItem[size];
    }
}
