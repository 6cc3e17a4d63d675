package app.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class DialogSavedStateAlt extends AbsSavedState {
    public static final Parcelable.Creator<DialogSavedStateAlt> CREATOR = new a1.b_2(11);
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
        parcel.writeInt(this.isDialogShowing ? 1 : 0);
        parcel.writeBundle(this.dialogBundle);
    }

    public DialogSavedStateAlt(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }
}
