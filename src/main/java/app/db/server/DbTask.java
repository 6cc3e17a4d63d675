/*
 * Runs one of eight database writes on the SQLiteConnection passed to invoke, choosing the work by
 * the integer type fixed at construction. For most types, first holds the DAO, holder or
 * repository and second holds the entity or list to insert. For type 5 they hold the search term
 * and FilterMode instead. Single inserts return one id, list inserts return the box from
 * insertAndReturnIdsArrayBox, and the delete returns a changed-row count.
 */
package app.db.server;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.db.SearchHistoryData;
import app.ui4.FilterMode;

public final class DbTask implements kotlin.jvm.functions.Function1 {

   /**
    * Selects the branch in invoke; any value other than 0 to 6 falls to the default widget insert.
    */
   public final int type;

   public final Object first;

   public final Object second;

   public DbTask(int type, Object first, Object second) {
      this.type = type;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object obj) {
      // Each branch casts first and second to the types it expects, so a mismatched pair only
      // fails, with ClassCastException, when invoke runs.
      switch (type) {
          case 0: {
              FlagDao dao = (FlagDao) first;
              FlagData value = (FlagData) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              // Throws before the connection is used if the caller passes null.
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return dao.queries.insertAndReturnId(_connection, value);
          }

          case 1: {
              PlaylistDao dao = (PlaylistDao) first;
              ArrayList value = (ArrayList) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return dao.insertPlaylist.insertAndReturnIdsArrayBox(_connection, value);
          }

          case 2: {
              PresetDao dao = (PresetDao) first;
              ArrayList value = (ArrayList) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return dao.insertPreset.insertAndReturnIdsArrayBox(_connection, value);
          }

          case 3: {
              DaoHolder holder = (DaoHolder) first;
              List value = (List) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return holder.dao.insertAndReturnIdsArrayBox(_connection, value);
          }

          case 4: {
              DaoHolder holder = (DaoHolder) first;
              SearchHistoryData value = (SearchHistoryData) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return holder.dao.insertAndReturnId(_connection, value);
          }

          case 5: {
              String value = (String) first;
              FilterMode syntax = (FilterMode) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              // The statement is prepared on every call and closed in the finally block, so it is
              // released even when binding or stepping throws.
              SQLiteStatement _stmt = _connection.prepare("DELETE FROM [search_history] WHERE [term] = ? AND [mode] = ?");
              int changes;
              try {
                  _stmt.bindText(1, value);
                  int modeOrdinal = syntax.ordinal();
                  String modeName;
                  // The mode is stored as text, "Exact" or "AllWords"; any later ordinal throws
                  // NoWhenBranchMatchedException before step, and the finally block still closes
                  // the statement.
                  switch (modeOrdinal) {
                    case 0: {
                       modeName = "Exact";
                       break;
                    }

                    case 1: {
                       modeName = "AllWords";
                       break;
                    }

                    default: {
                       throw new NoWhenBranchMatchedException();
                    }
                 }

                 _stmt.bindText(2, modeName);
                  _stmt.step();
                  // Read after step, so it counts this delete; if two rows share the term and
                  // mode, invoke returns 2, boxed.
                  changes = SQLiteConnectionUtil.getTotalChangedRows(_connection);
              } finally {
                  _stmt.close();
              }

              return changes;
          }

          case 6: {
              ServerRepository repository = (ServerRepository) first;
              ArrayList value = (ArrayList) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return repository.insertStatement.insertAndReturnIdsArrayBox(_connection, value);
          }

          default: {
              WidgetRepository repository = (WidgetRepository) first;
              ArrayList value = (ArrayList) second;
              SQLiteConnection _connection = (SQLiteConnection) obj;
              Intrinsics.checkNotNullParameter(_connection, "_connection");
              return repository.__insertAdapterOfWidgetData.insertAndReturnIdsArrayBox(_connection, value);
          }
      }
   }

   // Deletes the search history entry with the given term and mode; the DAO itself is not kept.
   public DbTask(String term, DaoHolder dao, FilterMode mode) {
      // Type 5 makes invoke run the delete branch, which reads first as the term and second as the
      // mode.
      this.type = 5;
      this.first = term;
      this.second = mode;
   }
}
