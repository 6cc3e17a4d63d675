package radio.data;

import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;

/**
 * A directory entry with its station count, such as a language or a tag. ListItemCreator reads
 * the name, then the count.
 */
public final class ListItem extends RadioItem {
    public static final ListItemCreator CREATOR = new ListItemCreator();
    public final int index;

    public ListItem(String name, int index) {
        super(name);
        this.index = index;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.index);
    }
}
