package app.startup;

import app.tasks2.TaskHandler;

import app.dispatch.v_2;

/**
 * Pairs the updates database client with a TaskHandler bound to this store.
 */
public final class UpdateRecordStore {
    public final v_2 client;
    public final TaskHandler updateTask;

    public UpdateRecordStore(v_2 database) {
        this.client = database;
        this.updateTask = new TaskHandler(9, this);
    }
}
