/*
 * Saved view state that carries one mini-player state. It is written to a Parcel as the text
 * "Opened" or "Closed" and read back into miniState as 1 or 2. The parcel constructor never throws
 * on bad data: a null, unknown or unreadable string falls back to 1.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class MiniPlayerSavedState extends AbsSavedState {

    public static final Parcelable.Creator<MiniPlayerSavedState> CREATOR = new Parcelable.ClassLoaderCreator<MiniPlayerSavedState>() {
        @Override
        public MiniPlayerSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new MiniPlayerSavedState(in, loader);
        }

        @Override
        public MiniPlayerSavedState createFromParcel(Parcel in) {
            return new MiniPlayerSavedState(in, null);
        }

        @Override
        public MiniPlayerSavedState[] newArray(int size) {
            return new MiniPlayerSavedState[size];
        }
    };
    /**
     * 1 means Opened and 2 means Closed. It must hold one of these before writeToParcel, which
     * throws for any other value, including the 0 left by the Parcelable constructor.
     */
    public int miniState;

    public MiniPlayerSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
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
                // Both exceptions thrown here are caught just below, so an unrecognised string
                // also ends as 1.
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
        // The super state is written first because the parcel constructor reads it through super
        // before reading the string, so the two orders must match.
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
            default:
                throw null;
        }

        parcel.writeString(str);
    }

    public MiniPlayerSavedState(Parcelable p) {
        super(p);
    }
}
