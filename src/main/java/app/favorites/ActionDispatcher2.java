/*
 * Packs many small callbacks into one Function1 object: the int opcode picks a branch of invoke(),
 * and the two stored objects are cast to whatever that branch needs. Some branches react to
 * finished work by logging failures, showing status messages, storing a new id or notifying
 * listeners. Others are database blocks that get an open SQLiteConnection and run an insert,
 * select, delete or update. Cases 2 and 15 build nested dispatchers with opcodes 29 and 14 and run
 * them through DBUtil.performBlocking, so one instance drives another. The three fields are final,
 * and invoke() keeps no state of its own between calls.
 */
package app.favorites;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import androidx.room.util.DBUtil;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import actions.ActionContext;
import app.albumart.AlbumArtDebugFragment;
import app.albumart.AlbumArtManager;
import app.albumart.AlbumArtRequest;
import app.albumart.CacheEntry;
import app.common.UserAgent;
import app.db.server.FavoriteUri;
import app.db.server.LongValue;
import app.db.server.MpdUri;
import app.startup.CheckForUpdatesData;
import app.startup.UpdateRecordStore;
import app.status.StatusMessageType;
import app.player.PlayerOptionsFragment;
import kotlin.Unit;
import radio.data.Constants;
import radio.data.Filter2;
import radio.data.FilterStore;
import radio.data.FilterTransaction;
import radio.data.Search2;
import radio.data.SortOrder;
import radio.data.StationFilter;
import radio.data.StationsQuery;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectFactory;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.Preset;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FavoriteData;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.PlaylistData2;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Single-argument callback whose behaviour is selected by {@link #opcode}.
 */
public final class ActionDispatcher2 implements kotlin.jvm.functions.Function1 {
    /**
     * For opcodes 14, 15, 23, 25, 27 and 28 this is the store or DAO whose helpers or database the
     * branch uses; for the UPDATE at the end of invoke() it is the new FavoriteUri.
     */
    public final Object receiver;
    /**
     * Second object for the branch: the row, list or key to write or look up, or the object being
     * reported on; for the closing UPDATE it is the old FavoriteUri that the WHERE clause matches.
     */
    public final Object payload;
    /**
     * Any value without its own case, such as 29, skips the switch and runs the favorite URI
     * UPDATE at the end of invoke().
     */
    public final int opcode;

    /**
     * The opcode decides what receiver and payload must be. A mismatch shows up as a
     * ClassCastException only when invoke() runs.
     */
    public ActionDispatcher2(int i, Object obj, Object obj2) {
        this.opcode = i;
        this.receiver = obj;
        this.payload = obj2;
    }

    // The first argument is not kept.
    public ActionDispatcher2(Object obj, Object obj2, Object obj3, int i) {
        this.opcode = i;
        this.receiver = obj2;
        this.payload = obj3;
    }

    /**
     * The argument's type depends on the opcode: an Integer count for 0, a Throwable for 1, 20 and
     * 21, an AppDatabase for 2, a View for 19, a Long id for 22, and an open SQLiteConnection for
     * the database branches. Callback branches return Unit.INSTANCE, and database branches return
     * their statement's result.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.opcode) {
            case 0: {
                MpdUri mpdUri = (MpdUri) this.receiver;
                FavoritesRepository friRepo = (FavoritesRepository) this.payload;
                // Only exactly one changed row counts as success; a count of 0 or 2, for example,
                // takes the logging branch and notifyReset is not called.
                boolean success = ((Integer) obj).intValue() == 1;
                if (success) {
                    Objects.toString(mpdUri);
                    friRepo.notifyReset();
                } else {
                    Log.e(FavoritesRepository.TAG, "failed to updated last used time of " + mpdUri);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MpdObject mpdObject = (MpdObject) this.receiver;
                FavoritesRepository repo = (FavoritesRepository) this.payload;
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "e");
                Log.e(FavoritesRepository.TAG, "Failed to toggle favorite on " + mpdObject, e);
                MpdUri mpdUri = mpdObject.getFavoritesUri();
                Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
                // A FavoritesItem is built only when the URI is valid and has a name; otherwise
                // notifyCleared receives null.
                FavoritesItem item = null;
                if (mpdUri.isValid() && mpdUri.hasName()) {
                    item = new FavoritesItem(mpdUri);
                }
                repo.notifyCleared(item);
                return Unit.INSTANCE;
            }
            case 2: {
                MpdUri from = (MpdUri) this.receiver;
                MpdUri to = (MpdUri) this.payload;
                // The database comes in as the argument, and its favorites DAO supplies the
                // database that performBlocking runs the nested block on.
                AppDatabase db2 = (AppDatabase) obj;
                Intrinsics.checkNotNullParameter(db2, "db");
                app.db.server.FavoritesRepository favoriteDao = db2.favoritesRepository();
                Intrinsics.checkNotNullParameter(from, "from");
                Intrinsics.checkNotNullParameter(to, "to");
                // newUri becomes the nested dispatcher's receiver and oldUri its payload, which
                // matches the UPDATE's bind order of new path first and old path second.
                FavoriteUri oldUri = new FavoriteUri(from);
                FavoriteUri newUri = new FavoriteUri(to);
                // Opcode 29 has no case of its own, so the nested dispatcher runs the shared
                // UPDATE at the end of invoke(). Its result is returned as an int row count.
                return ((Number) DBUtil.performBlocking(favoriteDao.database, false, true,
                        new ActionDispatcher2(favoriteDao, newUri, oldUri, 29))).intValue();
            }
            case 14: {
                FilterStore filterStore = (FilterStore) this.receiver;
                ArrayList filters = (ArrayList) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                // Runs on the connection of the transaction opened by the caller, inserting every
                // filter row and returning their new row ids boxed as an array; opcode 15 reaches
                // it through a nested dispatcher.
                return filterStore.insertStatement.insertAndReturnIdsArrayBox(it, filters);
            }
            case 15: {
                FilterStore filterStore = (FilterStore) this.receiver;
                androidx.room.RoomDatabase database = filterStore.database;
                StationsQuery query2 = (StationsQuery) this.payload;
                SQLiteConnection connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(connection, "<unused var>");
                // A dbId of 0 marks a query that has not been stored yet and selects the insert
                // path below.
                long id = query2.dbId;
                try {
                    String string = query2.name;
                    String string2 = query2.sortKey.name();
                    radio.data.StationSortOrder sortOrder = query2.sortOrder;
                    // Only the Reverse sort order sets the flag; any other order stores false.
                    boolean reverse = sortOrder == radio.data.StationSortOrder.Reverse;
                    Search2 searchQuery = new Search2(id, string, string2, reverse);
                    // On the insert path the transaction's result becomes the id for every filter
                    // row; on the update path the existing id is kept and the result is discarded.
                    if (id == 0L) {
                        id = ((Number) DBUtil.performBlocking(database, false, true,
                                new FilterTransaction(filterStore, searchQuery, 1))).longValue();
                    } else {
                        DBUtil.performBlocking(database, false, true, new FilterTransaction(filterStore, searchQuery, 0));
                    }
                    // The filter list is read after addMissingFilters, so the rows include
                    // whatever that call adds.
                    query2.addMissingFilters();
                    ArrayList list2 = query2.filters;
                    ArrayList rows = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list2, 10));
                    Iterator iterator = list2.iterator();
                    // Each filter's list position becomes its index column, so three filters under
                    // id 7 give rows with indexes 0, 1 and 2, all with id 7.
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int next = index + 1;
                        // The index can only go negative if the int counter wraps past its
                        // maximum, and then it throws instead of storing a negative position.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        StationFilter entry2 = (StationFilter) item;
                        rows.add(new Filter2(id, index, entry2.key.name(), entry2.text, entry2.exact));
                        index = next;
                    }
                    Constants constants = Constants.INSTANCE;
                    rows.toString();
                    // The filter rows are written by a nested opcode 14 dispatcher in a second
                    // transaction, separate from the one that saved the search row.
                    Long[] rowIds = (Long[]) DBUtil.performBlocking(database, false, true,
                            new ActionDispatcher2(14, filterStore, rows));
                } catch (Exception ex) {
                    // Exceptions are logged and not rethrown; id is still returned, and it stays 0
                    // when the first insert of a new query threw.
                    Log.e(Constants.TAG, "Failed to save search query: " + query2, ex);
                }
                return id;
            }
            case 19: {
                PlayerOptionsFragment fragment = (PlayerOptionsFragment) this.receiver;
                Command.ListOutputs.Output listOutputs = (Command.ListOutputs.Output) this.payload;
                View view = (View) obj;
                // An outputenabled of 1 means enabled, and the command asks for the opposite
                // state; any other value counts as disabled, so the command enables the output.
                boolean isOutputEnabled = listOutputs.outputenabled == 1;
                MpdServer client = fragment.getPlayerClient();
                // Without a client no command is sent and the branch just returns.
                if (client != null) {
                    int outputId = listOutputs.outputid;
                    boolean enable = !isOutputEnabled;
                    client.sendCommand(new Command.OutputEnable(outputId, enable));
                }
                return Unit.INSTANCE;
            }
            case 20: {
                ActionContext actionContext = (ActionContext) this.receiver;
                Preset preset = (Preset) this.payload;
                Throwable throwable = (Throwable) obj;
                Preset.Companion companion = Preset.Companion;
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                // A constraint violation is shown as an Info message with the
                // presets_already_exists string; every other error is shown as an Error with its
                // localized text.
                if (throwable instanceof SQLiteConstraintException) {
                    String msg = "Preset update failed: "
                            + ((SQLiteConstraintException) throwable).getLocalizedMessage();
                    Log.w("Preset", msg, throwable);
                    if (actionContext != null) {
                        String string = actionContext.getContext().getString(R.string.presets_already_exists);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        actionContext.showMessage(StatusMessageType.Info, string);
                    }
                } else if (actionContext != null) {
                    String string = actionContext.getContext()
                            .getString(R.string.presets_update_failed, throwable.getLocalizedMessage());
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    actionContext.showMessage(StatusMessageType.Error, string);
                }
                // reload() runs after every failure, whichever branch handled it and whether or
                // not a message was shown.
                preset.reload();
                return Unit.INSTANCE;
            }
            case 21: {
                ActionContext actionContext = (ActionContext) this.receiver;
                ArrayList items = (ArrayList) this.payload;
                Throwable throwable = (Throwable) obj;
                MpdObjectFactory mpdObjectFactory = Presets.meta;
                Intrinsics.checkNotNullParameter(throwable, "e");
                Log.e("Presets", "Failed to delete presets", throwable);
                // The message gets the number of presets in the batch and the error text, for
                // example 3 and the exception's localized message.
                String string = actionContext.getContext()
                        .getString(R.string.presets_delete_failed, Integer.valueOf(items.size()),
                        throwable.getLocalizedMessage());
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                actionContext.showMessage(StatusMessageType.Error, string);
                return Unit.INSTANCE;
            }
            case 22: {
                PlaylistData2 old = (PlaylistData2) this.receiver;
                Playlist playlist = (Playlist) this.payload;
                long newId = (Long) obj;
                Objects.toString(old);
                String userAgent = UserAgent.USER_AGENT;
                // The saved row's data takes its new database id; playlists of the same name reload.
                old.dbId = newId;
                MpdServer client = playlist.getServer();
                // With no server the reload of same-named playlists is skipped, but notifyChanged
                // still runs.
                if (client != null) {
                    client.getPlaylists().reloadDuplicates(playlist);
                }
                playlist.notifyChanged();
                return Unit.INSTANCE;
            }
            case 23: {
                UpdateRecordStore updateRecordStore = (UpdateRecordStore) this.receiver;
                CheckForUpdatesData data = (CheckForUpdatesData) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Inserts the update-check record on the caller's connection and returns its new
                // row id.
                return updateRecordStore.updateTask.insertAndReturnId(_connection, data);
            }
            case 25: {
                app.db.server.FavoritesRepository favoriteDao = (app.db.server.FavoritesRepository) this.receiver;
                FavoriteData data = (FavoriteData) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Inserts the favorite row through the DAO's insert helper on the caller's
                // connection and returns its new row id.
                return favoriteDao.uidQueries.insertAndReturnId(_connection, data);
            }
            case 26: {
                LongValue serverIdValue = (LongValue) this.receiver;
                FavoriteUri uri = (FavoriteUri) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                // Both conditions must match, so the same URI stored under another server id is
                // not found.
                String _sql = "SELECT * FROM [favorite] WHERE [server_id] = ? AND [uri] = ?";
                Object _result = null;
                // The statement is closed in the finally block even when binding, a column lookup
                // or reading throws.
                SQLiteStatement _stmt = it.prepare(_sql);
                try {
                    _stmt.bindLong(1, serverIdValue.value);
                    _stmt.bindText(2, uri.path);
                    // Column positions are resolved by name before stepping; a missing column
                    // throws before any row is read.
                    int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
                    int serverIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_id");
                    int uriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                    int lastUsedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_used");
                    // Only the first matching row is read, and with no match the branch returns
                    // null.
                    if (_stmt.step()) {
                        long serverUid = _stmt.getLong(uidIndex);
                        LongValue serverId = new LongValue(_stmt.getLong(serverIdIndex));
                        String uriText = _stmt.getText(uriIndex);
                        Intrinsics.checkNotNullParameter(uriText, "value");
                        FavoriteUri uri2 = new FavoriteUri(uriText);
                        // The stored type text is turned back into an MpdTag by the DAO's
                        // tagFromName.
                        MpdTag type = app.db.server.FavoritesRepository.tagFromName(_stmt.getText(typeIndex));
                        long lastUsed = _stmt.getLong(lastUsedIndex);
                        _result = new FavoriteData(serverUid, serverId, uri2, type, lastUsed);
                    }
                } finally {
                    _stmt.close();
                }
                return _result;
            }
            case 27: {
                app.db.server.FavoritesRepository favoriteDao = (app.db.server.FavoritesRepository) this.receiver;
                ArrayList value = (ArrayList) this.payload;
                SQLiteConnection _connection = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // Inserts the payload list through the DAO's insert helper on the caller's
                // connection; the branch returns Unit.
                favoriteDao.uriQueries.insert(_connection, value);
                return Unit.INSTANCE;
            }
            case 28: {
                app.db.server.FavoritesRepository favoriteDao = (app.db.server.FavoritesRepository) this.receiver;
                FavoriteUri uri = (FavoriteUri) this.payload;
                SQLiteConnection it = (SQLiteConnection) obj;
                Intrinsics.checkNotNullParameter(it, "_connection");
                // Matches on the URI alone, so the favorite is removed under every server id at
                // once.
                String _sql = "DELETE FROM [favorite] WHERE [uri] = ?";
                int _result;
                SQLiteStatement _stmt = it.prepare(_sql);
                try {
                    Object lock = favoriteDao.lock;
                    _stmt.bindText(1, uri.path);
                    _stmt.step();
                    // The result is the changed-row count read from the connection after stepping,
                    // so 0 means no favorite had that URI.
                    _result = SQLiteConnectionUtil.getTotalChangedRows(it);
                } finally {
                    _stmt.close();
                }
                return _result;
            }
        }
        // Reached by every opcode without a case, including 29 from case 2: renames a favorite's
        // URI, with receiver holding the new path and payload the old one.
        FavoriteUri newUri = (FavoriteUri) this.receiver;
        FavoriteUri oldUri = (FavoriteUri) this.payload;
        SQLiteConnection it = (SQLiteConnection) obj;
        Intrinsics.checkNotNullParameter(it, "_connection");
        // Every row with the old URI is rewritten whatever its server id, and the changed-row
        // count that is returned lets a caller tell a single rename from none or several.
        String _sql = "UPDATE [favorite] SET [uri] = ? WHERE [uri] = ?";
        int _result;
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            // The new path binds to the SET placeholder and the old path to the WHERE placeholder,
            // so swapping receiver and payload would rename in the wrong direction.
            _stmt.bindText(1, newUri.path);
            _stmt.bindText(2, oldUri.path);
            _stmt.step();
            _result = SQLiteConnectionUtil.getTotalChangedRows(it);
        } finally {
            _stmt.close();
        }
        return _result;
    }
}
