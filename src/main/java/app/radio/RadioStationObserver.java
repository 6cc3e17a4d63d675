package app.radio;

/**
 * Interface for objects interested in receiving notifications about changes
 * to the local radio station database.
 */
public interface RadioStationObserver {

    /**
     * Called when a new station has been added to the database.
     *
     * @param station The added station.
     */
    void onStationAdded(final StationInfo station);

    /**
     * Called when the overall collection of stations changes.
     */
    void onStationsChanged();

    /**
     * Called when the total station count in the database is updated.
     *
     * @param count The new station count.
     */
    void onStationCountChanged(final int count);

    /**
     * Called when an existing station has been deleted from the database.
     *
     * @param station The removed station.
     */
    void onStationRemoved(final StationInfo station);

    /**
     * Called when an existing station's metadata has been modified.
     *
     * @param station The updated station.
     */
    void onStationUpdated(final StationInfo station);
}
