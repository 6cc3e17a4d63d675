package app.db.server;

import app.dispatch.DatabaseHolder;
import app.tasks2.TaskHandler;

/**
 * Its queries handler performs the FlagData insert used by DbTask type 0.
 */
public final class FlagDao {
   public final DatabaseHolder database;

   public final TaskHandler queries;

   @java.lang.SuppressWarnings("unchecked")
   public FlagDao(DatabaseHolder database) {
      this.database = database;
      this.queries = new TaskHandler(12);
   }
}
