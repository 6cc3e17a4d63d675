package radio.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelCompat;

import radio.data.StationItem;

/**
 * The directory station the browser is showing or playing: its row position in the station list,
 * the station, and whether it is the current one the player plays (a station opened from its info
 * page is shown but not current). The browser keeps it across recreation in a parcel.
 */
public final class InfoRequest implements Parcelable {
    public static final Parcelable.Creator<InfoRequest> CREATOR = new Parcelable.Creator<InfoRequest>() {
        @Override
        public InfoRequest createFromParcel(Parcel parcel) {
            int position = parcel.readInt();
            StationItem station = ParcelCompat.readParcelable(parcel, StationItem.class.getClassLoader(), StationItem.class);
            return new InfoRequest(position, station, parcel.readByte() != 0);
        }

        @Override
        public InfoRequest[] newArray(int size) {
            return new InfoRequest[size];
        }
    };
    public final int position;
    public final StationItem station;
    public final boolean isCurrent;

    public InfoRequest(int position, StationItem station, boolean isCurrent) {
        this.position = position;
        this.station = station;
        this.isCurrent = isCurrent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.station, flags);
        parcel.writeByte(this.isCurrent ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "InfoRequest(position=" + this.position + ", station=" + this.station + ", isCurrent=" + this.isCurrent + ")";
    }
}
