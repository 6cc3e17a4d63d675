package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of the app's own saved states. The number passed to the constructor selects the type:
 * 0 is CheckedSavedState.
 */
public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator builds
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Each case must read the same fields, in the same order and count, that the matching
        // writer wrote. One extra or missing read shifts every read after it.
        switch (this.type) {
            case 0:
                return new CheckedSavedState(in);
            default:
                throw new IllegalArgumentException("unknown parcel type: " + this.type);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must use the same numbering as createFromParcel.
        switch (this.type) {
            case 0:
                return new CheckedSavedState[size];
            default:
                throw new IllegalArgumentException("unknown parcel type: " + this.type);
        }
    }
}
