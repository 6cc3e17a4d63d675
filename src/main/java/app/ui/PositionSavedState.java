/*
 * Saved view state that adds two integers, labelled firstPosition and offset, to its parent state.
 * writeToParcel writes the parent state first and then the two values. The parcel constructor
 * reads them back in that same order, so the order of the writes and the reads must stay matched.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import a1.b_2;
import a1.c_2;
import app.callbacks.r_2;
import h4.z0_2;

public final class PositionSavedState extends c_2 {
    public static final Parcelable.Creator<PositionSavedState> CREATOR = new b_2(2);
    public final r_2 positionState = new r_2();

    public PositionSavedState(z0_2 superState) {
        super(superState);
    }

    @Override
    public final String toString() {
        return "SavedState{firstPosition=" + this.positionState.b + ", offset=" + this.positionState.c + ", super state = " + super.toString() + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.positionState.b);
        parcel.writeInt(this.positionState.c);
    }

    public PositionSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.positionState.b = parcel.readInt();
        this.positionState.c = parcel.readInt();
    }
}
