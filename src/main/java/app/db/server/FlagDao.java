/*
 * Holds the Room database and one insert adapter for the flag table, which DbTask's type 0 runs on
 * a connection. The adapter binds a FlagData to seven columns and writes NULL for whichever of
 * uid, value, reason and r_code is null.
 */
package app.db.server;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;
import software.pelvivia.android.mpd.db.FlagData;


public final class FlagDao {
   public final RoomDatabase database;

   public final EntityInsertAdapter queries;

   @java.lang.SuppressWarnings("unchecked")
   public FlagDao(RoomDatabase database) {
      this.database = database;
      this.queries = new EntityInsertAdapter() {
          @Override
          protected String createQuery() {
              // OR ABORT makes a constraint conflict fail this statement with an error instead of
              // skipping or replacing the row.
              return "INSERT OR ABORT INTO `flag` (`uid`,`flag`,`time`,`value`,`reason`,`v_code`,`r_code`) VALUES (?,?,?,?,?,?,?)";
          }

          @Override
          protected void bind(SQLiteStatement statement, Object o) {
              FlagData entity = (FlagData) o;
              Long uid = entity.getUid();
              if (uid == null) {
                 statement.bindNull(1);
              } else {
                 statement.bindLong(1, uid);
              }
              statement.bindText(2, entity.getFlag());
              statement.bindLong(3, entity.getTime());
              if (entity.getValue() == null) {
                 statement.bindNull(4);
              } else {
                 statement.bindText(4, entity.getValue());
              }
              if (entity.getReason() == null) {
                 statement.bindNull(5);
              } else {
                 statement.bindText(5, entity.getReason());
              }
              statement.bindLong(6, entity.getV_code());
              Integer rCode = entity.getR_code();
              if (rCode == null) {
                 statement.bindNull(7);
              } else {
                 statement.bindLong(7, rCode);
              }
          }
      };
   }
}
