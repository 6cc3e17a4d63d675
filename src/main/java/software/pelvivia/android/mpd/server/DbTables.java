/*
 * Creates and migrates the SQLite tables for servers and playlists, and turns query results into
 * playlist and search-history objects. createServerTable builds the server table with its two
 * indexes, and migratePlaylistTable rebuilds an existing playlist table under a new schema.
 * readPlaylists maps any cursor over playlist rows by column name. readSearchHistory runs its own
 * query and trims each term through trimWhitespace and isWhitespace.
 */
package software.pelvivia.android.mpd.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

import app.ui4.FilterMode;
import app.util.AppUtils;

public abstract class DbTables implements BaseColumns {

	/**
	 * Column names of the server table, usable as a query projection; every entry names a column
	 * created by createServerTable.
	 */
	public static final String[] SERVER_COLUMNS = {
		"_id", "name", "db_update",
		"db_playtime", "created", "last_connection",
		"albums", "artists", "songs", "host",
		"port", "pw1", "last_network", "cache_update",
		"ping", "last_used", "local_cache_enabled", "allowed_wifi_ssid",
		"cache_file_id", "chache_creation_duration", "http_st_host",
		"http_st_port", "http_st_path", "http_st_enabled",
		"http_st_player", "restore_replay_gain", "disabled_tags",
	};

	public static final void createServerTable(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE server (\n" +
			"    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
			"    name TEXT DEFAULT '',\n" +
			"    db_update INTEGER DEFAULT 0,\n" +
			"    db_playtime INTEGER DEFAULT 0,\n" +
			"    created INTEGER NOT NULL,\n" +
			"    last_connection INTEGER DEFAULT 0,\n" +
			"    albums INTEGER DEFAULT 0,\n" +
			"    artists INTEGER DEFAULT 0,\n" +
			"    songs INTEGER DEFAULT 0,\n" +
			"    host TEXT,\n" +
			"    port INTEGER,\n" +
			"    pw1 TEXT DEFAULT '',\n" +
			"    last_network TEXT DEFAULT '',\n" +
			"    cache_update INTEGER DEFAULT 0,\n" +
			"    last_used INTEGER DEFAULT 0,\n" +
			"    ping INTEGER DEFAULT 0,\n" +
			"    local_cache_enabled INTEGER DEFAULT 1,\n" +
			"    allowed_wifi_ssid TEXT DEFAULT NULL,\n" +
			"    cache_file_id INTEGER DEFAULT 0,\n" +
			"    chache_creation_duration INTEGER DEFAULT 0,\n" +
			"    http_st_host TEXT DEFAULT NULL,\n" +
			"    http_st_port INTEGER DEFAULT 0,\n" +
			"    http_st_path TEXT DEFAULT NULL,\n" +
			"    http_st_enabled INTEGER DEFAULT 0,\n" +
			"    http_st_player TEXT DEFAULT NULL,\n" +
			"    restore_replay_gain TEXT DEFAULT NULL,\n" +
			"    disabled_tags TEXT DEFAULT NULL\n" +
			")"
		);
		// Indexes for lookups and ordering by name, ignoring case, and by last connection time.
		db.execSQL("CREATE INDEX idx_server_name ON server(name COLLATE NOCASE ASC)");
		db.execSQL("CREATE INDEX idx_last_conn ON server(last_connection ASC)");
	}

	public static void migratePlaylistTable(SQLiteDatabase db) {
		// The old table is renamed first so the new one can take the name playlist; its rows are
		// then copied over and the renamed table dropped.
		db.execSQL("ALTER TABLE playlist RENAME TO temp_playlists");
		db.execSQL("CREATE TABLE playlist ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT NOT NULL,"
				+ "server_id INTEGER NOT NULL,"
				+ "o_random INTEGER DEFAULT NULL,"
				+ "o_repeat INTEGER DEFAULT NULL,"
				+ "o_single INTEGER DEFAULT NULL,"
				+ "o_consume INTEGER DEFAULT NULL,"
				+ "o_xfade INTEGER DEFAULT NULL,"
				+ "o_replay_gain INTEGER DEFAULT NULL,"
				+ "UNIQUE(server_id,name),"
				+ "FOREIGN KEY(server_id) REFERENCES server(_id) ON DELETE CASCADE"
				+ ")");
		// _id is left out of the copied columns, so every moved row gets a fresh id from
		// AUTOINCREMENT. Old rows need a non-null name and no repeated (server_id, name) pair,
		// since either makes the INSERT fail against the new constraints.
		final String selectColumns = TextUtils.join(",", new String[]{
			"name", "server_id",
			"o_random", "o_repeat", "o_single",
			"o_consume", "o_xfade", "o_replay_gain",
		});
		db.execSQL("INSERT INTO playlist(" + selectColumns + ") SELECT " + selectColumns + " FROM temp_playlists");
		db.execSQL("DROP TABLE temp_playlists");
	}

	public static ArrayList<PlaylistData2> readPlaylists(Cursor cursor) {
		final ArrayList<PlaylistData2> l = new ArrayList<PlaylistData2>(cursor.getCount());
		// An empty cursor leaves moveToFirst false, and the empty list is returned.
		if(cursor.moveToFirst()) do {
			PlaylistData2 d = new PlaylistData2();
			// Defaults are set before the columns are read, so a column missing from the query
			// leaves a known value; columns with other names are ignored.
			d.dbId = -1L;
			d.playlistName = "";
			d.serverId = 0L;
			final int columnCount = cursor.getColumnCount();
			for (int i = 0; i < columnCount; i++) {
				switch (cursor.getColumnName(i)) {
					case "o_replay_gain":	d.replayGain = AppUtils.getNullableBoolean(cursor, i); break;
					case "o_xfade": 		d.xFade = AppUtils.getNullableBoolean(cursor, i); break;
					case "server_id": 		d.serverId = cursor.getLong(i); break;
					case "_id": 			d.dbId = cursor.getLong(i); break;
					case "name": 			d.playlistName = cursor.getString(i); break;
					case "o_consume": 		d.consume = AppUtils.getNullableBoolean(cursor, i); break;
					case "o_random": 		d.random = AppUtils.getNullableBoolean(cursor, i); break;
					case "o_repeat": 		d.repeat = AppUtils.getNullableBoolean(cursor, i); break;
					case "o_single": 		d.single = AppUtils.getNullableBoolean(cursor, i); break;
					default: break;
				}
			}
			l.add(d);

		} while(cursor.moveToNext());
		return l;
	}

	public static final ArrayList<SearchHistoryItem> readSearchHistory(
			final SQLiteDatabase db
	) {
		final ArrayList<SearchHistoryItem> list = new ArrayList<>();
		// The brackets quote the column names, as order is an SQL keyword; rows come with the
		// highest order value first.
		final Cursor cursor = db.rawQuery("SELECT [term], [mode], [order] FROM [search_history] ORDER BY [order] DESC", null);
		while (cursor.moveToNext()) {
			final String term = cursor.getString(0);
			final String modeName = cursor.getString(1);
			final long order = cursor.getLong(2);
			final String trimmedTerm = trimWhitespace(term);
			FilterMode mode;
			try {
				mode = FilterMode.valueOf(modeName);
			} catch (Exception e) {
				// unknown or missing mode names fall back to exact matching
				mode = FilterMode.Exact;
			}
			list.add(new SearchHistoryItem(trimmedTerm, mode, order));
		}
		cursor.close();
		return list;
	}

	/** removes leading and trailing whitespace, including Unicode space characters */
	private static String trimWhitespace(final String s) {
		int start = 0;
		// Example: a leading no-break space (U+00A0) fails Character.isWhitespace but passes
		// isSpaceChar, so that string followed by ab and a space trims to ab; an all-space string
		// gives the empty string.
		int end = s.length();
		while (start < end && isWhitespace(s.charAt(start)))
			start++;
		while (end > start && isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	private static boolean isWhitespace(final char c) {
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
}
