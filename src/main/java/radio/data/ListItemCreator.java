/*
 * Rebuilds a ListItem from a parcel by reading a required name string and then an int position; a
 * null name throws instead of returning an item.
 */
package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemCreator implements Parcelable.Creator {
    @Override 
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String name = parcel.readString();
        Intrinsics.checkNotNull(name);
        int position = parcel.readInt();
        return new ListItem(name, position);
    }

    @Override 
    public Object[] newArray(int size) {
        return new ListItem[size];
    }
}
