package radio.state;

import radio.data.StationItem;

/**
 * The directory station the browser is showing or playing: its row position in the station list,
 * the station, and whether it is the current one the player plays (a station opened from its info
 * page is shown but not current).
 */
public final class InfoRequest {
    public final int position;
    public final StationItem station;
    public final boolean isCurrent;

    public InfoRequest(int position, StationItem station, boolean isCurrent) {
        this.position = position;
        this.station = station;
        this.isCurrent = isCurrent;
    }

    @Override
    public String toString() {
        return "InfoRequest(position=" + this.position + ", station=" + this.station + ", isCurrent=" + this.isCurrent + ")";
    }
}
