package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saves the mini-player state as its name: 1 is "Opened", 2 is "Closed".
 */
public final class MiniPlayerSavedState extends a1.c_2 {

    public static final Parcelable.Creator<MiniPlayerSavedState> CREATOR = new a1.b_2(1);
    public int miniState;

    public MiniPlayerSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
        // A missing or unknown name, or a failed read, falls back to 1 (Opened). The throws only
        // lead into the catch.
        try {
            String state = in.readString();
            if (state != null) {
                if (state.equals("Opened")) {
                    this.miniState = 1;
                    return;
                } else if (state.equals("Closed")) {
                    this.miniState = 2;
                    return;
                }
                throw new IllegalArgumentException(
                        "No enum constant software.pelvivia.android.mpd.view.MiniPlayerBehavior.State.".concat(state));
            }
            throw new NullPointerException("Name is null");
        } catch (Exception e) {
            this.miniState = 1;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        String str;
        switch (this.miniState) {
            case 1: {
                str = "Opened";
                break;
            }
            case 2: {
                str = "Closed";
                break;
            }
            // Any value other than 1 or 2 throws NullPointerException.
            default:
                throw null;
        }

        parcel.writeString(str);
    }

    /**
     * miniState starts at 0 here and must be set to 1 or 2 before writeToParcel.
     */
    public MiniPlayerSavedState(Parcelable p) {
        super(p);
    }
}
