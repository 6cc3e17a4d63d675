/*
 * One observer class serves three listeners, chosen by the mode given at construction, and the
 * mode also decides how target is cast. Mode 0 revalidates the radio station edit screen when an
 * observed object finishes loading. Mode 1 refreshes a player widget's queue row when an object
 * changes. Any other mode keeps a player queue's cache and load state in step with the objects it
 * watches.
 */
package app.radio;

import java.util.Objects;

import app.widget.TwoRowPlayerWidget;

import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.PlayerQueueCompanion;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;

public final class DataListenerAdapter implements MpdObjectObserver {
    public final int mode;
    public final Object target;

    public DataListenerAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onLoadStateChanged(MpdObject updatedObject) {
        switch (mode) {
            case 0:
                if (updatedObject.isLoaded()) {
                    RadioStationEditActivity activity = (RadioStationEditActivity) target;
                    activity.areAllFieldsValid();
                }
                return;
            case 1: {
                MpdObject observed = ((TwoRowPlayerWidget) target).queue;
                Objects.toString(observed != null ? observed.getLoadState() : null);
                return;
            }
            default: {
                PlayerQueue queue = (PlayerQueue) target;
                // The queue's cache is cleared for each loaded item, but the queue is marked
                // Loaded only when no items are still listed as loading.
                if (updatedObject.isLoaded()) {
                    PlayerQueueCompanion companion = PlayerQueue.companion;
                    queue.clearCache();
                    if (queue.loadingItems.isEmpty()) {
                        queue.setLoadState(LoadState.Loaded);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onObjectChanged(MpdObject changedObject) {
        switch (mode) {
            // Mode 0 reacts only to load completion, not to object changes.
            case 0:
                return;
            case 1:
                if (changedObject.isLoaded()) {
                    ((TwoRowPlayerWidget) target).refreshQueueEntry();
                }
                return;
            default: {
                PlayerQueue queue = (PlayerQueue) target;
                PlayerQueueCompanion companion = PlayerQueue.companion;
                // Any change to a watched object clears the queue's cache before listeners are
                // notified, so they read fresh data.
                queue.clearCache();
                queue.notifyChanged();
            }
        }
    }
}
