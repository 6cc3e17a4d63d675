/*
 * Rebuilds a Tag from a parcel by reading an id string, then an int count, then a name string in
 * that order; Tag's constructor takes the name before the count.
 */
package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class FilterCreator implements Parcelable.Creator {
    @Override 
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String id = parcel.readString();
        Intrinsics.checkNotNull(id);
        int count = parcel.readInt();
        String name = parcel.readString();
        Intrinsics.checkNotNull(name);
        return new Tag(id, name, count);
    }

    @Override 
    public Object[] newArray(int size) {
        return new Tag[size];
    }
}
