/*
 * Saves a view's checked flag across state saving and restores it. The flag is written as int 1 or
 * 0 after the superclass state and read back in the same order.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckedSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<CheckedSavedState> CREATOR = new ParcelCreator(0);
    public final ToggleState state;

    public CheckedSavedState(Parcelable parcelable) {
        super(parcelable);
        this.state = new ToggleState();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder()
                .append("SavedState{isChecked=")
                .append(this.state.checked)
                .append(", super state = ");
        return MiscUtilsKt.appendCharAndString(append, super.toString(), '}');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Must mirror the read in the Parcel constructor, where any stored value other than 1
        // reads back as unchecked.
        parcel.writeInt(this.state.checked ? 1 : 0);
    }

    public CheckedSavedState(Parcel parcel) {
        super(parcel);
        this.state = new ToggleState();
        this.state.checked = parcel.readInt() == 1;
    }
}
