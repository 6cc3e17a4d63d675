package radio.data;

import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;

/**
 * A state of a country with its station count. value is the country; FavoriteCreator reads the
 * name, the value, then the count.
 */
public final class StateItem extends RadioItem {
    public static final FavoriteCreator CREATOR = new FavoriteCreator();
    public final String value;
    public final int count;

    public StateItem(String name, String value, int count) {
        super(name);
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.value);
        parcel.writeInt(this.count);
    }
}
