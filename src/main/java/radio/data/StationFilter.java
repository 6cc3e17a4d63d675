package radio.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One filter of a station query: the field, the text to match and whether it must match exactly.
 * An empty text matches any value. RequestTypeCreator reads the field name, the text and the
 * exact byte in the order writeToParcel writes them.
 */
public final class StationFilter implements Parcelable {
    public static final RequestTypeCreator CREATOR = new RequestTypeCreator();
    public final FilterField key;
    public String text;
    public boolean exact;

    public StationFilter(FilterField key, String text, boolean exact) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(text, "text");
        this.key = key;
        this.text = text;
        this.exact = exact;
    }

    public StationFilter(StationFilter other) {
        this(other.key, other.text, other.exact);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StationFilter)) {
            return false;
        }
        StationFilter other = (StationFilter) obj;
        return this.key == other.key && Intrinsics.areEqual(this.text, other.text) && this.exact == other.exact;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.text, this.exact);
    }

    @Override
    public String toString() {
        return "StationFilter(key=" + this.key + ", text=" + this.text + ", exact=" + this.exact + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.key.name());
        parcel.writeString(this.text);
        parcel.writeByte(this.exact ? (byte) 1 : (byte) 0);
    }
}
