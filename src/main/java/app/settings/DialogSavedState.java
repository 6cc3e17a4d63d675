/*
 * Carries a dialog preference's state across view-state saving: whether its dialog was showing,
 * and the dialog's own bundle. The state is written to a Parcel and rebuilt from it. It builds on
 * AbsSavedState, so the parent view's state goes into the parcel first.
 */
package app.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class DialogSavedState extends AbsSavedState {
    /**
     * The reads must follow the same order as writeToParcel: superclass state (taken in the
     * constructor), then the flag as an int, then the bundle.
     */
    public static final Parcelable.Creator<DialogSavedState> CREATOR = new Parcelable.ClassLoaderCreator<DialogSavedState>() {
        @Override
        public DialogSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            DialogSavedState state = new DialogSavedState(parcel, classLoader);
            state.isDialogShowing = parcel.readInt() == 1;
            state.dialogBundle = parcel.readBundle(classLoader);
            return state;
        }

        @Override
        public DialogSavedState createFromParcel(Parcel parcel) {
            // Without a class loader the call goes to the loader-taking version with null, which
            // is then passed on to readBundle.
            return createFromParcel(parcel, null);
        }

        @Override
        public DialogSavedState[] newArray(int size) {
            return new DialogSavedState[size];
        }
    };
    public Bundle dialogBundle;
    public boolean isDialogShowing;

    public DialogSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        return "SavedState {isDialogShowing = " + this.isDialogShowing + ", dialogBundle = " + this.dialogBundle + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A boolean is stored as an int, 1 or 0, and read back as true only when it equals 1.
        parcel.writeInt(this.isDialogShowing ? 1 : 0);
        parcel.writeBundle(this.dialogBundle);
    }

    public DialogSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }
}
