package app.db.server;

import app.dispatch.DatabaseHolder;
import app.tasks2.TaskHandler;

public final class DaoHolder {
    public final DatabaseHolder database;
    public final TaskHandler dao;

    public DaoHolder(DatabaseHolder database) {
        this.database = database;
        // database is assigned before this is handed to the handler.
        this.dao = new TaskHandler(16, this);
    }
}
