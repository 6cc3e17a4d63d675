/*
 * Every station event, whatever its kind, ends in the same refresh. refresh hands the manager a
 * new ReadCacheTask with the preference callback. The event's station or count is never used.
 */
package radio;

import app.radio.RadioStationManager;
import app.radio.RadioStationObserver;
import app.radio.ReadCacheTask;
import app.radio.StationInfo;
import callbacks.PreferenceCallbacks;

/**
 * Keeps the radio stations cache summary current: the statistics are read when the observer is
 * made and again whenever the stations change.
 */
public final class RadioCacheObserver implements RadioStationObserver {
    public final RadioStationManager manager;
    public final PreferenceCallbacks callback;

    public RadioCacheObserver(RadioStationManager manager, PreferenceCallbacks callback) {
        this.manager = manager;
        this.callback = callback;
        // Running refresh in the constructor fills the summary before any station event arrives.
        refresh();
    }

    public void refresh() {
        // Each call builds a fresh task, and every task reports through the same callback.
        manager.startTask(new ReadCacheTask(manager, callback));
    }

    @Override
    public void onStationAdded(StationInfo station) {
        refresh();
    }

    @Override
    public void onStationsChanged() {
        refresh();
    }

    @Override
    public void onStationCountChanged(int count) {
        refresh();
    }

    @Override
    public void onStationRemoved(StationInfo station) {
        refresh();
    }

    @Override
    public void onStationUpdated(StationInfo station) {
        refresh();
    }
}
