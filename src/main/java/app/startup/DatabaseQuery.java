/*
 * Function object that runs one fixed database operation per kind, chosen once at construction and
 * dispatched in invoke. For every database kind, invoke takes a SQLiteConnection, prepares one
 * statement, resolves the needed column positions by name and steps through the rows. Each row is
 * mapped into a data object, and the statement is closed in a finally block, so it is released
 * even when mapping throws. Single-row kinds return the first row or null when none matches, list
 * kinds return an ArrayList that is empty when nothing matches, and the delete returns a
 * changed-row count. Stored enum names must match exactly or the read fails.
 */
package app.startup;

import java.util.ArrayList;
import java.util.Date;

import app.db.server.FavoritesRepository;
import app.db.server.MpdTag;
import app.db.server.ServerRepository;
import app.ui4.FilterMode;
import app.widget.PlayerLayout;
import app.widget.WidgetTheme;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.db.SearchHistoryData;
import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.db.WidgetData;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selects one of several queries by kind. 0 is the latest update check, 1 narrows to a CoroutineDispatcher, 2
 * deletes radio-station favourites, 3 reads the migration flag, 4 is search history, 5 lists MPD
 * versions and 6 lists servers. Every other kind reads widgets.
 */
public final class DatabaseQuery implements Function1 {
    /**
     * Selects the branch in invoke; it is set only by the constructors and never changed
     * afterwards.
     */
    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 6 fall through to the widget read.
     */
    public DatabaseQuery(int i) {
        this.kind = i;
    }

    /**
     * Behaves like the single-argument constructor; the extra argument plays no part in which
     * query runs.
     */
    public DatabaseQuery(int i, Object obj) {
        this.kind = i;
    }

    /**
     * The repository argument only selects this overload; kind is always 2, the radio-station
     * delete.
     */
    public DatabaseQuery(FavoritesRepository favoritesRepository) {
        this.kind = 2;
        MpdTag catchall = MpdTag.catchall;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // p0 is cast inside each branch: kind 1 expects a CoroutineContext.Element and every other
        // kind a SQLiteConnection, so passing the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                SQLiteConnection database = (SQLiteConnection) p0;
                // Throws, naming the parameter _connection, if the connection is null, before
                // anything is prepared.
                Intrinsics.checkNotNullParameter(database, "_connection");
                // Only the newest check is read: rows are sorted by checkTime descending and cut
                // to one, so an empty table yields no row.
                SQLiteStatement databaseCursor = database.prepare("SELECT * FROM [update_checks] ORDER BY [checkTime] DESC LIMIT 1");
                try {
                    // Column positions are looked up by name once, before stepping; a missing
                    // column throws at once rather than reading a wrong index.
                    int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor, "uid");
                    int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor, "checkTime");
                    int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor, "checkSuccess");
                    int columnIndexOrThrow4 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor, "failReason");
                    int columnIndexOrThrow5 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor, "versionInfo");
                    // step() returning false means update_checks is empty, which falls through to
                    // return null.
                    if (databaseCursor.step()) {
                        long uid = databaseCursor.getLong(columnIndexOrThrow);
                        Long number = null;
                        // checkTime is stored as epoch milliseconds. Reading it as nullable first
                        // means a NULL column is reported below as an IllegalStateException, since
                        // CheckForUpdatesData needs a date.
                        if (!databaseCursor.isNull(columnIndexOrThrow2)) {
                            number = Long.valueOf(databaseCursor.getLong(columnIndexOrThrow2));
                        }
                        Long l = number;
                        Date rsTypeToUtilDate = l != null ? new Date(l.longValue()) : null;
                        if (rsTypeToUtilDate == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                        // Stored as an integer, and any nonzero value reads as true, e.g. 1 is
                        // true and 0 false. Only the low 32 bits survive the int cast before the
                        // test.
                        boolean success = ((int) databaseCursor.getLong(columnIndexOrThrow3)) != 0;
                        // Both text columns are optional and map SQL NULL to Java null.
                        String failReason = databaseCursor.isNull(columnIndexOrThrow4) ? null : databaseCursor.getText(columnIndexOrThrow4);
                        String versionInfo = databaseCursor.isNull(columnIndexOrThrow5) ? null : databaseCursor.getText(columnIndexOrThrow5);
                        // uid is read as a primitive long, so this branch treats it as a required
                        // column.
                        return new CheckForUpdatesData(uid, rsTypeToUtilDate, success, failReason, versionInfo);
                    }
                    return null;
                } finally {
                    // Runs on every exit path, including the null return and any exception thrown
                    // while mapping.
                    databaseCursor.close();
                }
            case 1:
                CoroutineContext.Element item = (CoroutineContext.Element) p0;
                // Returns the item only when it is a CoroutineDispatcher, otherwise null.
                if (item instanceof CoroutineDispatcher) {
                    return (CoroutineDispatcher) item;
                }
                return null;
            case 2:
                // The bound type value comes from FavoritesRepository.tagName for this tag, so the
                // delete matches whatever text that method yields for radio stations.
                MpdTag radioStation = MpdTag.radio_station;
                SQLiteConnection database2 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database2, "_connection");
                SQLiteStatement databaseCursor2 = database2.prepare("DELETE FROM [favorite] WHERE [type] = ?");
                try {
                    databaseCursor2.bindText(1, FavoritesRepository.tagName(radioStation));
                    // A single step executes the DELETE; no rows are read back.
                    databaseCursor2.step();
                    // The changed-row count is read only after step() has run the delete, and it
                    // is boxed because invoke returns Object.
                    return Integer.valueOf(SQLiteConnectionUtil.getTotalChangedRows(database2));
                } finally {
                    databaseCursor2.close();
                }
            case 3:
                SQLiteConnection database3 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database3, "_connection");
                // Looks up the flag row by name; only the first match is mapped, even if several
                // rows share the name.
                SQLiteStatement databaseCursor3 = database3.prepare("SELECT * FROM [flag] WHERE [flag] = ?");
                try {
                    // Binding happens before the column lookup and stepping. The flag name is
                    // fixed, so this kind always reads the same flag.
                    databaseCursor3.bindText(1, "db migration");
                    int columnIndexOrThrow6 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "uid");
                    int columnIndexOrThrow7 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "flag");
                    int columnIndexOrThrow8 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "time");
                    int columnIndexOrThrow9 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "value");
                    int columnIndexOrThrow10 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "reason");
                    int columnIndexOrThrow11 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "v_code");
                    int columnIndexOrThrow12 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor3, "r_code");
                    if (databaseCursor3.step()) {
                        // uid, value, reason and r_code are nullable; flag, time and v_code are
                        // read without a NULL check.
                        Long uid = databaseCursor3.isNull(columnIndexOrThrow6) ? null : Long.valueOf(databaseCursor3.getLong(columnIndexOrThrow6));
                        String flag = databaseCursor3.getText(columnIndexOrThrow7);
                        // time is kept as a raw long rather than converted to a Date.
                        long time = databaseCursor3.getLong(columnIndexOrThrow8);
                        String value = databaseCursor3.isNull(columnIndexOrThrow9) ? null : databaseCursor3.getText(columnIndexOrThrow9);
                        String reason = databaseCursor3.isNull(columnIndexOrThrow10) ? null : databaseCursor3.getText(columnIndexOrThrow10);
                        // v_code and r_code are narrowed from long to int.
                        int vCode = (int) databaseCursor3.getLong(columnIndexOrThrow11);
                        Integer rCode = null;
                        if (!databaseCursor3.isNull(columnIndexOrThrow12)) {
                            rCode = Integer.valueOf((int) databaseCursor3.getLong(columnIndexOrThrow12));
                        }
                        // Returns as soon as the first row is mapped; later rows are never
                        // stepped.
                        return new FlagData(uid, flag, time, value, reason, vCode, rCode);
                    }
                    return null;
                } finally {
                    databaseCursor3.close();
                }
            case 4:
                SQLiteConnection database4 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database4, "_connection");
                // There is no WHERE or ORDER BY, so every history row is returned in SQLite's own
                // order.
                SQLiteStatement databaseCursor4 = database4.prepare("SELECT * FROM [search_history]");
                try {
                    int columnIndexOrThrow13 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor4, "uid");
                    int columnIndexOrThrow14 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor4, "term");
                    int columnIndexOrThrow15 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor4, "mode");
                    int columnIndexOrThrow16 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor4, "order");
                    // Rows are collected in step order; an empty table returns this empty list,
                    // never null.
                    ArrayList arrayList = new ArrayList();
                    while (databaseCursor4.step()) {
                        Long uid = databaseCursor4.isNull(columnIndexOrThrow13) ? null : Long.valueOf(databaseCursor4.getLong(columnIndexOrThrow13));
                        String term = databaseCursor4.getText(columnIndexOrThrow14);
                        String modeName = databaseCursor4.getText(columnIndexOrThrow15);
                        FilterMode mode;
                        // The mode text must be exactly Exact or AllWords. Any other value,
                        // including a different case, throws IllegalArgumentException and discards
                        // the rows gathered so far.
                        if (Intrinsics.areEqual(modeName, "Exact")) {
                            mode = FilterMode.Exact;
                        } else {
                            if (!Intrinsics.areEqual(modeName, "AllWords")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + modeName);
                            }
                            mode = FilterMode.AllWords;
                        }
                        // The order column is passed through as a raw long in the last constructor
                        // slot.
                        arrayList.add(new SearchHistoryData(uid, term, mode, databaseCursor4.getLong(columnIndexOrThrow16)));
                    }
                    return arrayList;
                } finally {
                    databaseCursor4.close();
                }
            case 5:
                SQLiteConnection database5 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database5, "_connection");
                // Each distinct non-null version string appears once, ordered by last_connected
                // descending so versions of recently connected servers come first.
                SQLiteStatement databaseCursor5 = database5.prepare("SELECT DISTINCT([last_mpd_ver]) FROM [server] WHERE [last_mpd_ver] IS NOT NULL ORDER BY [last_connected] DESC");
                try {
                    ArrayList arrayList2 = new ArrayList();
                    while (databaseCursor5.step()) {
                        // Index 0 is the only result column, so no name lookup is needed.
                        arrayList2.add(databaseCursor5.getText(0));
                    }
                    return arrayList2;
                } finally {
                    databaseCursor5.close();
                }
            case 6:
                SQLiteConnection database6 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database6, "_connection");
                SQLiteStatement databaseCursor6 = database6.prepare("SELECT * FROM [server]");
                try {
                    // Sixteen column positions, one per ServerData field, resolved once before the
                    // loop.
                    int columnIndexOrThrow17 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "uid");
                    int columnIndexOrThrow18 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "name");
                    int columnIndexOrThrow19 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "created");
                    int columnIndexOrThrow20 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "host");
                    int columnIndexOrThrow21 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "port");
                    int columnIndexOrThrow22 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "pw");
                    int columnIndexOrThrow23 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "last_used");
                    int columnIndexOrThrow24 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "last_connected");
                    int columnIndexOrThrow25 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "http_st_enabled");
                    int columnIndexOrThrow26 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "http_st_host");
                    int columnIndexOrThrow27 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "http_st_port");
                    int columnIndexOrThrow28 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "http_st_path");
                    int columnIndexOrThrow29 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "http_st_player");
                    int columnIndexOrThrow30 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "replay_gain");
                    int columnIndexOrThrow31 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "disabled_tags");
                    int columnIndexOrThrow32 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor6, "last_mpd_ver");
                    ArrayList arrayList3 = new ArrayList();
                    while (databaseCursor6.step()) {
                        long uid = databaseCursor6.getLong(columnIndexOrThrow17);
                        String name = databaseCursor6.isNull(columnIndexOrThrow18) ? null : databaseCursor6.getText(columnIndexOrThrow18);
                        long created = databaseCursor6.getLong(columnIndexOrThrow19);
                        // host and pw are read without a NULL check, unlike name and the HTTP
                        // stream fields.
                        String host = databaseCursor6.getText(columnIndexOrThrow20);
                        int port = (int) databaseCursor6.getLong(columnIndexOrThrow21);
                        String password = databaseCursor6.getText(columnIndexOrThrow22);
                        long lastUsed = databaseCursor6.getLong(columnIndexOrThrow23);
                        long lastConnected = databaseCursor6.getLong(columnIndexOrThrow24);
                        // A nonzero integer means enabled, e.g. 1 is true and 0 false.
                        boolean httpStreamEnabled = ((int) databaseCursor6.getLong(columnIndexOrThrow25)) != 0;
                        String httpStreamHost = databaseCursor6.isNull(columnIndexOrThrow26) ? null : databaseCursor6.getText(columnIndexOrThrow26);
                        Integer httpStreamPort = databaseCursor6.isNull(columnIndexOrThrow27) ? null : Integer.valueOf((int) databaseCursor6.getLong(columnIndexOrThrow27));
                        String httpStreamPath = databaseCursor6.isNull(columnIndexOrThrow28) ? null : databaseCursor6.getText(columnIndexOrThrow28);
                        String httpStreamPlayer = databaseCursor6.isNull(columnIndexOrThrow29) ? null : databaseCursor6.getText(columnIndexOrThrow29);
                        // NULL stays null; any stored text goes through
                        // ServerRepository.parseReplayGainMode.
                        Command.ReplayGainMode replayGain = databaseCursor6.isNull(columnIndexOrThrow30) ? null : ServerRepository.parseReplayGainMode(databaseCursor6.getText(columnIndexOrThrow30));
                        String disabledTags = databaseCursor6.isNull(columnIndexOrThrow31) ? null : databaseCursor6.getText(columnIndexOrThrow31);
                        String lastMpdVersion = databaseCursor6.isNull(columnIndexOrThrow32) ? null : databaseCursor6.getText(columnIndexOrThrow32);
                        // Arguments follow the column order above. Swapping two of the same type,
                        // such as lastUsed and lastConnected, would still compile but store the
                        // values in the wrong fields.
                        ServerData serverData = new ServerData(uid, name, created, host, port, password, lastUsed, lastConnected, httpStreamEnabled, httpStreamHost, httpStreamPort, httpStreamPath, httpStreamPlayer, replayGain, disabledTags, lastMpdVersion);
                        arrayList3.add(serverData);
                    }
                    return arrayList3;
                } finally {
                    databaseCursor6.close();
                }
            default:
                // Any kind not matched above, including negatives and values above 6, reads
                // widgets.
                SQLiteConnection database7 = (SQLiteConnection) p0;
                Intrinsics.checkNotNullParameter(database7, "_connection");
                // Reads all widget rows, unordered.
                SQLiteStatement databaseCursor7 = database7.prepare("SELECT * FROM [widget]");
                try {
                    int columnIndexOrThrow33 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor7, "widget_id");
                    int columnIndexOrThrow34 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor7, "server_id");
                    int columnIndexOrThrow35 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor7, "type");
                    int columnIndexOrThrow36 = SQLiteStatementUtil.getColumnIndexOrThrow(databaseCursor7, "theme");
                    ArrayList arrayList4 = new ArrayList();
                    while (databaseCursor7.step()) {
                        long widgetId = databaseCursor7.getLong(columnIndexOrThrow33);
                        // server_id is nullable and stays a null Long.
                        Long serverId = databaseCursor7.isNull(columnIndexOrThrow34) ? null : Long.valueOf(databaseCursor7.getLong(columnIndexOrThrow34));
                        String typeName = databaseCursor7.getText(columnIndexOrThrow35);
                        PlayerLayout layout;
                        // type must be OneRowPlayer or TwoRowPlayer and theme must be Light or
                        // Dark, matched exactly. Any other text throws IllegalArgumentException
                        // inside the loop, so one bad row fails the whole read, while finally
                        // still closes the statement.
                        if (Intrinsics.areEqual(typeName, "OneRowPlayer")) {
                            layout = PlayerLayout.OneRowPlayer;
                        } else {
                            if (!Intrinsics.areEqual(typeName, "TwoRowPlayer")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + typeName);
                            }
                            layout = PlayerLayout.TwoRowPlayer;
                        }
                        String themeName = databaseCursor7.getText(columnIndexOrThrow36);
                        WidgetTheme theme;
                        if (Intrinsics.areEqual(themeName, "Light")) {
                            theme = WidgetTheme.Light;
                        } else {
                            if (!Intrinsics.areEqual(themeName, "Dark")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + themeName);
                            }
                            theme = WidgetTheme.Dark;
                        }
                        // A widget is built only after both enum conversions succeed, so no partly
                        // converted widget is added.
                        arrayList4.add(new WidgetData(widgetId, serverId, layout, theme));
                    }
                    return arrayList4;
                } finally {
                    databaseCursor7.close();
                }
        }
    }
}
