/*
 * Saves whether a dialog was showing, along with that dialog's bundle, on top of the superclass
 * view state, so a preference dialog can come back after recreation. The state is written to and
 * read from a Parcel, and both sides must use the same order.
 */
package app.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class DialogSavedStateAlt extends AbsSavedState {
    public static final Parcelable.Creator<DialogSavedStateAlt> CREATOR = new Parcelable.ClassLoaderCreator<DialogSavedStateAlt>() {
        @Override
        public DialogSavedStateAlt createFromParcel(Parcel parcel, ClassLoader classLoader) {
            // The constructor reads the AbsSavedState part first. Only after that are the flag and
            // the bundle read, in the order writeToParcel wrote them.
            DialogSavedStateAlt state = new DialogSavedStateAlt(parcel, classLoader);
            state.isDialogShowing = parcel.readInt() == 1;
            state.dialogBundle = parcel.readBundle(classLoader);
            return state;
        }

        @Override
        public DialogSavedStateAlt createFromParcel(Parcel parcel) {
            // The class-loader-free entry point passes a null loader to the version that takes
            // one.
            return createFromParcel(parcel, null);
        }

        @Override
        public DialogSavedStateAlt[] newArray(int size) {
            return new DialogSavedStateAlt[size];
        }
    };
    public Bundle dialogBundle;
    public boolean isDialogShowing;

    public DialogSavedStateAlt(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        return "SavedState {isDialogShowing = " + this.isDialogShowing + ", dialogBundle = " + this.dialogBundle + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The flag is written as 1 for true and 0 for false, and a read gives true only for
        // exactly 1.
        parcel.writeInt(this.isDialogShowing ? 1 : 0);
        parcel.writeBundle(this.dialogBundle);
    }

    public DialogSavedStateAlt(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }
}
