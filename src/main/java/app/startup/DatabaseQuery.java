package app.startup;

import java.util.ArrayList;
import java.util.Date;

import app.db.server.FavoritesRepository;
import app.db.server.MpdTag;
import app.db.server.ServerRepository;
import app.ui4.FilterMode;
import app.widget.PlayerLayout;
import app.widget.WidgetTheme;

import p4.a_2;
import p4.c_2;

import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.db.SearchHistoryData;
import software.pelvivia.android.mpd.db.ServerData;
import software.pelvivia.android.mpd.db.WidgetData;
import software.pelvivia.android.mpd.server.Command;

import t1.g_2;

import kotlin.jvm.functions.Function1;

import va.q_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selects one of several queries by kind. 0 is the latest update check, 1 narrows to q_2, 2
 * deletes radio-station favourites, 3 reads the migration flag, 4 is search history, 5 lists MPD
 * versions and 6 lists servers. Every other kind reads widgets.
 */
public final class DatabaseQuery implements Function1 {
    public final int kind;

    public DatabaseQuery(int i) {
        this.kind = i;
    }

    public DatabaseQuery(int i, Object obj) {
        this.kind = i;
    }

    /**
     * This constructor always sets kind 2, the radio-station favourite delete.
     */
    public DatabaseQuery(FavoritesRepository favoritesRepository) {
        this.kind = 2;
        MpdTag catchall = MpdTag.catchall;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                a_2 database = (a_2) p0;
                Intrinsics.checkNotNullParameter(database, "_connection");
                // DESC with LIMIT 1 returns at most the newest check. An empty table yields null.
                c_2 databaseCursor = database.I("SELECT * FROM [update_checks] ORDER BY [checkTime] DESC LIMIT 1");
                try {
                    // Columns are looked up by name before stepping, so the mapping does not
                    // depend on the table's column order.
                    int columnIndexOrThrow = g_2.M(databaseCursor, "uid");
                    int columnIndexOrThrow2 = g_2.M(databaseCursor, "checkTime");
                    int columnIndexOrThrow3 = g_2.M(databaseCursor, "checkSuccess");
                    int columnIndexOrThrow4 = g_2.M(databaseCursor, "failReason");
                    int columnIndexOrThrow5 = g_2.M(databaseCursor, "versionInfo");
                    // Only the first row is read. No row means the method returns null.
                    if (databaseCursor.E()) {
                        long uid = databaseCursor.getLong(columnIndexOrThrow);
                        Long number = null;
                        if (!databaseCursor.isNull(columnIndexOrThrow2)) {
                            number = Long.valueOf(databaseCursor.getLong(columnIndexOrThrow2));
                        }
                        Long l = number;
                        Date rsTypeToUtilDate = l != null ? new Date(l.longValue()) : null;
                        // checkTime is required. A NULL there throws IllegalStateException instead
                        // of producing a record with no date.
                        if (rsTypeToUtilDate == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                        // success is stored as an integer, and any nonzero value reads as true.
                        boolean success = ((int) databaseCursor.getLong(columnIndexOrThrow3)) != 0;
                        String failReason = databaseCursor.isNull(columnIndexOrThrow4) ? null : databaseCursor.j(columnIndexOrThrow4);
                        String versionInfo = databaseCursor.isNull(columnIndexOrThrow5) ? null : databaseCursor.j(columnIndexOrThrow5);
                        return new CheckForUpdatesData(uid, rsTypeToUtilDate, success, failReason, versionInfo);
                    }
                    return null;
                } finally {
                    databaseCursor.close();
                }
            case 1:
                l7.f_2 item = (l7.f_2) p0;
                // Returns the item only when it is a q_2, otherwise null.
                if (item instanceof q_2) {
                    return (q_2) item;
                }
                return null;
            case 2:
                MpdTag radioStation = MpdTag.radio_station;
                a_2 database2 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database2, "_connection");
                // Removes every favourite whose type equals the radio-station tag name, which is
                // bound as parameter 1.
                c_2 databaseCursor2 = database2.I("DELETE FROM [favorite] WHERE [type] = ?");
                try {
                    databaseCursor2.v(1, FavoritesRepository.tagName(radioStation));
                    databaseCursor2.E();
                    return Integer.valueOf(ra.f_2.H(database2));
                } finally {
                    databaseCursor2.close();
                }
            case 3:
                a_2 database3 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database3, "_connection");
                c_2 databaseCursor3 = database3.I("SELECT * FROM [flag] WHERE [flag] = ?");
                try {
                    // Looks up the row whose flag is the literal "db migration". Only the first
                    // match is returned, and null is returned if there is none.
                    databaseCursor3.v(1, "db migration");
                    int columnIndexOrThrow6 = g_2.M(databaseCursor3, "uid");
                    int columnIndexOrThrow7 = g_2.M(databaseCursor3, "flag");
                    int columnIndexOrThrow8 = g_2.M(databaseCursor3, "time");
                    int columnIndexOrThrow9 = g_2.M(databaseCursor3, "value");
                    int columnIndexOrThrow10 = g_2.M(databaseCursor3, "reason");
                    int columnIndexOrThrow11 = g_2.M(databaseCursor3, "v_code");
                    int columnIndexOrThrow12 = g_2.M(databaseCursor3, "r_code");
                    if (databaseCursor3.E()) {
                        Long uid = databaseCursor3.isNull(columnIndexOrThrow6) ? null : Long.valueOf(databaseCursor3.getLong(columnIndexOrThrow6));
                        String flag = databaseCursor3.j(columnIndexOrThrow7);
                        long time = databaseCursor3.getLong(columnIndexOrThrow8);
                        String value = databaseCursor3.isNull(columnIndexOrThrow9) ? null : databaseCursor3.j(columnIndexOrThrow9);
                        String reason = databaseCursor3.isNull(columnIndexOrThrow10) ? null : databaseCursor3.j(columnIndexOrThrow10);
                        // v_code is read as a required int. r_code stays null when the column is
                        // NULL.
                        int vCode = (int) databaseCursor3.getLong(columnIndexOrThrow11);
                        Integer rCode = null;
                        if (!databaseCursor3.isNull(columnIndexOrThrow12)) {
                            rCode = Integer.valueOf((int) databaseCursor3.getLong(columnIndexOrThrow12));
                        }
                        return new FlagData(uid, flag, time, value, reason, vCode, rCode);
                    }
                    return null;
                } finally {
                    databaseCursor3.close();
                }
            case 4:
                a_2 database4 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database4, "_connection");
                c_2 databaseCursor4 = database4.I("SELECT * FROM [search_history]");
                try {
                    int columnIndexOrThrow13 = g_2.M(databaseCursor4, "uid");
                    int columnIndexOrThrow14 = g_2.M(databaseCursor4, "term");
                    int columnIndexOrThrow15 = g_2.M(databaseCursor4, "mode");
                    int columnIndexOrThrow16 = g_2.M(databaseCursor4, "order");
                    ArrayList arrayList = new ArrayList();
                    // All rows are read. With no ORDER BY, the list follows whatever order SQLite
                    // returns.
                    while (databaseCursor4.E()) {
                        Long uid = databaseCursor4.isNull(columnIndexOrThrow13) ? null : Long.valueOf(databaseCursor4.getLong(columnIndexOrThrow13));
                        String term = databaseCursor4.j(columnIndexOrThrow14);
                        String modeName = databaseCursor4.j(columnIndexOrThrow15);
                        FilterMode mode;
                        // mode must be "Exact" or "AllWords". Any other stored value throws
                        // IllegalArgumentException, which aborts the whole list, not just that
                        // row.
                        if (Intrinsics.areEqual(modeName, "Exact")) {
                            mode = FilterMode.Exact;
                        } else {
                            if (!Intrinsics.areEqual(modeName, "AllWords")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + modeName);
                            }
                            mode = FilterMode.AllWords;
                        }
                        arrayList.add(new SearchHistoryData(uid, term, mode, databaseCursor4.getLong(columnIndexOrThrow16)));
                    }
                    return arrayList;
                } finally {
                    databaseCursor4.close();
                }
            case 5:
                a_2 database5 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database5, "_connection");
                // Returns each non-null version once, with the most recently connected server's
                // entries first.
                c_2 databaseCursor5 = database5.I("SELECT DISTINCT([last_mpd_ver]) FROM [server] WHERE [last_mpd_ver] IS NOT NULL ORDER BY [last_connected] DESC");
                try {
                    ArrayList arrayList2 = new ArrayList();
                    while (databaseCursor5.E()) {
                        // Column 0 is read without a null check because the WHERE clause already
                        // excludes NULL.
                        arrayList2.add(databaseCursor5.j(0));
                    }
                    return arrayList2;
                } finally {
                    databaseCursor5.close();
                }
            case 6:
                a_2 database6 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database6, "_connection");
                c_2 databaseCursor6 = database6.I("SELECT * FROM [server]");
                try {
                    int columnIndexOrThrow17 = g_2.M(databaseCursor6, "uid");
                    int columnIndexOrThrow18 = g_2.M(databaseCursor6, "name");
                    int columnIndexOrThrow19 = g_2.M(databaseCursor6, "created");
                    int columnIndexOrThrow20 = g_2.M(databaseCursor6, "host");
                    int columnIndexOrThrow21 = g_2.M(databaseCursor6, "port");
                    int columnIndexOrThrow22 = g_2.M(databaseCursor6, "pw");
                    int columnIndexOrThrow23 = g_2.M(databaseCursor6, "last_used");
                    int columnIndexOrThrow24 = g_2.M(databaseCursor6, "last_connected");
                    int columnIndexOrThrow25 = g_2.M(databaseCursor6, "http_st_enabled");
                    int columnIndexOrThrow26 = g_2.M(databaseCursor6, "http_st_host");
                    int columnIndexOrThrow27 = g_2.M(databaseCursor6, "http_st_port");
                    int columnIndexOrThrow28 = g_2.M(databaseCursor6, "http_st_path");
                    int columnIndexOrThrow29 = g_2.M(databaseCursor6, "http_st_player");
                    int columnIndexOrThrow30 = g_2.M(databaseCursor6, "replay_gain");
                    int columnIndexOrThrow31 = g_2.M(databaseCursor6, "disabled_tags");
                    int columnIndexOrThrow32 = g_2.M(databaseCursor6, "last_mpd_ver");
                    ArrayList arrayList3 = new ArrayList();
                    while (databaseCursor6.E()) {
                        // uid, created, host, port, pw, last_used and last_connected are read as
                        // required. name and all http stream fields may be null.
                        long uid = databaseCursor6.getLong(columnIndexOrThrow17);
                        String name = databaseCursor6.isNull(columnIndexOrThrow18) ? null : databaseCursor6.j(columnIndexOrThrow18);
                        long created = databaseCursor6.getLong(columnIndexOrThrow19);
                        String host = databaseCursor6.j(columnIndexOrThrow20);
                        // port is stored as a long and narrowed to int here.
                        int port = (int) databaseCursor6.getLong(columnIndexOrThrow21);
                        String password = databaseCursor6.j(columnIndexOrThrow22);
                        long lastUsed = databaseCursor6.getLong(columnIndexOrThrow23);
                        long lastConnected = databaseCursor6.getLong(columnIndexOrThrow24);
                        boolean httpStreamEnabled = ((int) databaseCursor6.getLong(columnIndexOrThrow25)) != 0;
                        String httpStreamHost = databaseCursor6.isNull(columnIndexOrThrow26) ? null : databaseCursor6.j(columnIndexOrThrow26);
                        Integer httpStreamPort = databaseCursor6.isNull(columnIndexOrThrow27) ? null : Integer.valueOf((int) databaseCursor6.getLong(columnIndexOrThrow27));
                        String httpStreamPath = databaseCursor6.isNull(columnIndexOrThrow28) ? null : databaseCursor6.j(columnIndexOrThrow28);
                        String httpStreamPlayer = databaseCursor6.isNull(columnIndexOrThrow29) ? null : databaseCursor6.j(columnIndexOrThrow29);
                        // A NULL replay_gain stays null. Otherwise the text goes through
                        // ServerRepository.parseReplayGainMode.
                        Command.ReplayGainMode replayGain = databaseCursor6.isNull(columnIndexOrThrow30) ? null : ServerRepository.parseReplayGainMode(databaseCursor6.j(columnIndexOrThrow30));
                        String disabledTags = databaseCursor6.isNull(columnIndexOrThrow31) ? null : databaseCursor6.j(columnIndexOrThrow31);
                        String lastMpdVersion = databaseCursor6.isNull(columnIndexOrThrow32) ? null : databaseCursor6.j(columnIndexOrThrow32);
                        ServerData serverData = new ServerData(uid, name, created, host, port, password, lastUsed, lastConnected, httpStreamEnabled, httpStreamHost, httpStreamPort, httpStreamPath, httpStreamPlayer, replayGain, disabledTags, lastMpdVersion);
                        arrayList3.add(serverData);
                    }
                    return arrayList3;
                } finally {
                    databaseCursor6.close();
                }
            // Any kind outside 0 to 6 lands here and reads the widget table.
            default:
                a_2 database7 = (a_2) p0;
                Intrinsics.checkNotNullParameter(database7, "_connection");
                c_2 databaseCursor7 = database7.I("SELECT * FROM [widget]");
                try {
                    int columnIndexOrThrow33 = g_2.M(databaseCursor7, "widget_id");
                    int columnIndexOrThrow34 = g_2.M(databaseCursor7, "server_id");
                    int columnIndexOrThrow35 = g_2.M(databaseCursor7, "type");
                    int columnIndexOrThrow36 = g_2.M(databaseCursor7, "theme");
                    ArrayList arrayList4 = new ArrayList();
                    while (databaseCursor7.E()) {
                        long widgetId = databaseCursor7.getLong(columnIndexOrThrow33);
                        // server_id is optional, so a widget may have no server.
                        Long serverId = databaseCursor7.isNull(columnIndexOrThrow34) ? null : Long.valueOf(databaseCursor7.getLong(columnIndexOrThrow34));
                        String typeName = databaseCursor7.j(columnIndexOrThrow35);
                        PlayerLayout layout;
                        // type must be OneRowPlayer or TwoRowPlayer and theme must be Light or
                        // Dark. Anything else throws IllegalArgumentException and aborts the read.
                        if (Intrinsics.areEqual(typeName, "OneRowPlayer")) {
                            layout = PlayerLayout.OneRowPlayer;
                        } else {
                            if (!Intrinsics.areEqual(typeName, "TwoRowPlayer")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + typeName);
                            }
                            layout = PlayerLayout.TwoRowPlayer;
                        }
                        String themeName = databaseCursor7.j(columnIndexOrThrow36);
                        WidgetTheme theme;
                        if (Intrinsics.areEqual(themeName, "Light")) {
                            theme = WidgetTheme.Light;
                        } else {
                            if (!Intrinsics.areEqual(themeName, "Dark")) {
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + themeName);
                            }
                            theme = WidgetTheme.Dark;
                        }
                        arrayList4.add(new WidgetData(widgetId, serverId, layout, theme));
                    }
                    return arrayList4;
                } finally {
                    databaseCursor7.close();
                }
        }
    }
}
