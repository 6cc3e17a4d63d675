package app.radio;

import app.ui4.BackgroundTask;

/**
 * Base class for background database operations related to radio stations.
 * Performs callback to the owning manager upon task completion.
 */
public abstract class StationTask extends BackgroundTask {
    /**
     * Notifies the station manager that this task has finished execution.
     */
    public final void finishTask() {
        // Every subclass calls this at the end of onFinished and onCancelled. If the manager has
        // been collected, there is nothing to deregister.
        final RadioStationManager manager = (RadioStationManager) this.ownerRef.get();
        if (manager != null) {
            RadioStationManager.onTaskFinished(manager, this);
        }
    }

    /**
     * Constructs the station task with the owning reference.
     *
     * @param owner The owning object.
     */
    public StationTask(final Object owner) {
        // The owner must be a RadioStationManager, because finishTask casts ownerRef.get() to that
        // type.
        super(owner);
    }
}
