package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * One row of the station directory: a station, a country, a state, a language or a tag. The name
 * is written first to the parcel; each subclass's creator reads it back first.
 */
public abstract class RadioItem implements Parcelable {
    public final String name;

    public RadioItem(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    /**
     * The text a list shows for this item; the name unless a subclass has its own label.
     */
    public String getLabel() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.name);
    }
}
