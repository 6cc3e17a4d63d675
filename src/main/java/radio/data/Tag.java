/*
 * Parcelable radio item with a rank and a label; CREATOR rebuilds it with FilterCreator.
 */
package radio.data;

import android.os.Parcel;

import kotlin.jvm.internal.Intrinsics;

public final class Tag extends RadioItem {
    public static final FilterCreator CREATOR = new FilterCreator();
    public final int rank;
    public final String label2;
    public final String label;

    public Tag(String id, String label, int rank) {
        super(id);
        this.rank = rank;
        // Both label fields hold the same constructor value, and label2 is the one that gets
        // parceled.
        this.label2 = label;
        this.label = label;
    }

    @Override 
    public String getLabel() {
        return this.label;
    }

    @Override 
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Parent data goes first, then rank and label2; FilterCreator reads an id, an int and a
        // name in that order, so this order must stay in step.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.rank);
        parcel.writeString(this.label2);
    }
}
