package app.startup;

import androidx.room.RoomDatabase;

import app.tasks2.TaskHandler;

/**
 * Pairs the updates database client with a TaskHandler bound to this store.
 */
public final class UpdateRecordStore {
    public final RoomDatabase client;
    public final TaskHandler updateTask;

    public UpdateRecordStore(RoomDatabase database) {
        this.client = database;
        this.updateTask = new TaskHandler(9, this);
    }
}
