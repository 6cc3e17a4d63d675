package app.radio;

/**
 * Listener for the radio station the player is on: the station a stream started with, the queue
 * position it plays at, and changes to that station's record.
 */
public interface MpdStationListener {

    /**
     * Called when playback of a stream starts; station is null when no stored station matches.
     */
    void onStationStarted(StationInfo station);

    /**
     * Called when the playing queue position changes.
     */
    void onPositionChanged(int position);

    /**
     * Called when the playing station's record changes.
     */
    void onStationInfoChanged(StationInfo station);
}
