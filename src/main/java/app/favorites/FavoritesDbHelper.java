/*
 * One SQLiteOpenHelper builds and migrates three separate databases (favorites, radio stations or
 * the image cache), picked by the schema id given to the constructor. onCreate writes the current
 * schema for that id. onUpgrade brings an older file up to it by altering the table in place, by
 * rebuilding it or, for radio stations, by copying rows out and back in. Migration errors are
 * logged and rethrown, so opening the database fails instead of leaving a half-migrated schema.
 * queryFavorites reads the whole favorites table into items.
 */
package app.favorites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import app.db.server.MpdUri;

import app.radio.StationDatabase;
import app.radio.StationInfo;

import app.imageloader.DiskImageCache;

import kotlin.io.CloseableKt;

public final class FavoritesDbHelper extends SQLiteOpenHelper {
    // 0: favorites, 1: radio stations, anything else: image cache
    public final int schemaId;

    public FavoritesDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int schemaId) {
        super(context, name, factory, version);
        this.schemaId = schemaId;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (this.schemaId) {
            case 0: {
                // The unique index on (server_id, uri) allows one row per URI per server, so
                // inserting the same URI twice for a server fails. disp_order defaults to -1 for
                // rows given no explicit order.
                db.execSQL("CREATE TABLE favorites (\n            _id INTEGER PRIMARY KEY AUTOINCREMENT,\n            server_id INTEGER NOT NULL,\n            uri TEXT NOT NULL,\n            disp_name TEXT DEFAULT NULL,\n            disp_order INTEGER DEFAULT -1,\n            tag_type TEXT NOT NULL,\n            use_count INTEGER NOT NULL DEFAULT 0\n        )");
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_server_id ON favorites(server_id)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_server_id_uri ON favorites(server_id,uri)");
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_tag_type ON favorites(tag_type)");
                return;
            }
            case 1: {
                // stream is UNIQUE, so two stations with the same stream URL cannot coexist; that
                // rule also applies to the rows copied back in during the upgrade.
                db.execSQL("CREATE TABLE radio_station (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,stream TEXT NOT NULL UNIQUE,homepage TEXT DEFAULT NULL,image TEXT DEFAULT NULL,country TEXT DEFAULT NULL,cc TEXT DEFAULT NULL,language TEXT DEFAULT NULL,tags TEXT DEFAULT NULL,provider TEXT DEFAULT NULL,provider_id TEXT DEFAULT NULL)");
                return;
            }
            default: {
                // IF NOT EXISTS lets this run on a file that already has the table without
                // failing, and the upgrade path reuses the same statement. c_file_path is UNIQUE
                // but nullable, and SQLite allows many NULLs in a unique column.
                if (db != null) {
                    db.execSQL("\n                CREATE TABLE IF NOT EXISTS cache (\n                    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n                    c_key TEXT NOT NULL UNIQUE,\n                    c_status TEXT NOT NULL DEFAULT Invalid,\n                    c_time INTEGER NOT NULL DEFAULT 0,\n                    c_file_path TEXT UNIQUE DEFAULT NULL,\n                    c_file_size INTEGER DEFAULT NULL,\n                    c_color INTEGER DEFAULT NULL,\n                    c_width INTEGER DEFAULT NULL,\n                    c_height INTEGER DEFAULT NULL\n                )\n            ");
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.schemaId) {
            case 0: {
                if (newVersion > oldVersion) {
                    try {
                        // Before version 2 the table is thrown away with its rows and rebuilt, and
                        // the method returns. Example: a file at version 1 ends with an empty
                        // table in the current layout.
                        if (oldVersion < 2) {
                            db.execSQL("DROP INDEX IF EXISTS idx_server_id");
                            db.execSQL("DROP INDEX IF EXISTS idx_server_id_uri");
                            db.execSQL("DROP INDEX IF EXISTS idx_tag_type");
                            db.execSQL("DROP TABLE IF EXISTS favorites");
                            db.execSQL("CREATE TABLE favorites (\n            _id INTEGER PRIMARY KEY AUTOINCREMENT,\n            server_id INTEGER NOT NULL,\n            uri TEXT NOT NULL,\n            disp_name TEXT DEFAULT NULL,\n            disp_order INTEGER DEFAULT -1,\n            tag_type TEXT NOT NULL,\n            use_count INTEGER NOT NULL DEFAULT 0\n        )");
                            db.execSQL("CREATE INDEX IF NOT EXISTS idx_server_id ON favorites(server_id)");
                            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_server_id_uri ON favorites(server_id,uri)");
                            db.execSQL("CREATE INDEX IF NOT EXISTS idx_tag_type ON favorites(tag_type)");
                            // The recreated table already has all newer columns.
                            return;
                        }
                        // The later steps add up: a file at version 2 gets tag_type and use_count,
                        // and one at version 3 gets only use_count.
                        if (oldVersion < 3) {
                            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default
                            // is given, so existing rows get an empty tag_type.
                            db.execSQL("ALTER TABLE favorites ADD COLUMN tag_type TEXT NOT NULL DEFAULT ''");
                            db.execSQL("CREATE INDEX IF NOT EXISTS idx_tag_type ON favorites(tag_type)");
                        }
                        if (oldVersion < 4) {
                            db.execSQL("ALTER TABLE favorites ADD COLUMN use_count INTEGER NOT NULL DEFAULT 0");
                        }
                    }
                    catch (final Exception ex) {
                        // Rethrowing makes SQLiteOpenHelper abandon the version change, and its
                        // transaction is rolled back instead of being stored as upgraded.
                        Log.e("n0", "Database upgrade failed:", (Throwable)ex);
                        throw ex;
                    }
                }
                return;
            }
            case 1: {
                if (newVersion > oldVersion) {
                    try {
                        // Versions below 4 lose all stations because the table is dropped and
                        // rebuilt. Because of the else, a version-4 file is the only one whose
                        // rows are carried over.
                        if (oldVersion < 4) {
                            db.execSQL("DROP TABLE IF EXISTS radio_station");
                            db.execSQL("CREATE TABLE radio_station (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,stream TEXT NOT NULL UNIQUE,homepage TEXT DEFAULT NULL,image TEXT DEFAULT NULL,country TEXT DEFAULT NULL,cc TEXT DEFAULT NULL,language TEXT DEFAULT NULL,tags TEXT DEFAULT NULL,provider TEXT DEFAULT NULL,provider_id TEXT DEFAULT NULL)");
                        }
                        else if (oldVersion < 5) {
                            // The copy, drop, rebuild and reinsert run in one transaction. If any
                            // step throws, setTransactionSuccessful is skipped and endTransaction
                            // rolls the work back.
                            db.beginTransaction();
                            try {
                                // Rows are read into memory before the drop, so the whole table is
                                // held in memory during the upgrade.
                                final ArrayList<StationInfo> queryStations = StationDatabase.queryStations(db, 3);
                                db.execSQL("DROP TABLE IF EXISTS radio_station");
                                db.execSQL("CREATE TABLE radio_station (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,stream TEXT NOT NULL UNIQUE,homepage TEXT DEFAULT NULL,image TEXT DEFAULT NULL,country TEXT DEFAULT NULL,cc TEXT DEFAULT NULL,language TEXT DEFAULT NULL,tags TEXT DEFAULT NULL,provider TEXT DEFAULT NULL,provider_id TEXT DEFAULT NULL)");
                                for (final StationInfo stationInfo : queryStations) {
                                    // insertOrThrow fails on a row that breaks a constraint, such
                                    // as a repeated stream, and that aborts the whole upgrade
                                    // through the catch below.
                                    db.insertOrThrow("radio_station", (String)null, StationDatabase.toContentValues(stationInfo));
                                }
                                db.setTransactionSuccessful();
                            }
                            finally {
                                db.endTransaction();
                            }
                        }
                    }
                    catch (final Exception ex) {
                        Log.e("n0", "Database upgrade failed:", (Throwable)ex);
                        throw ex;
                    }
                }
                return;
            }
            default: {
                // The cache table is created here only for files below version 1; newer cache
                // files are left as they are.
                if (oldVersion < 1 && db != null) {
                    try {
                        db.execSQL("\n                CREATE TABLE IF NOT EXISTS cache (\n                    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n                    c_key TEXT NOT NULL UNIQUE,\n                    c_status TEXT NOT NULL DEFAULT Invalid,\n                    c_time INTEGER NOT NULL DEFAULT 0,\n                    c_file_path TEXT UNIQUE DEFAULT NULL,\n                    c_file_size INTEGER DEFAULT NULL,\n                    c_color INTEGER DEFAULT NULL,\n                    c_width INTEGER DEFAULT NULL,\n                    c_height INTEGER DEFAULT NULL\n                )\n            ");
                    }
                    catch (final Exception e) {
                        // On failure the table is dropped and recreated empty, so cached entries
                        // are discarded. An error in this second attempt is not caught and
                        // propagates to the caller.
                        Log.e(DiskImageCache.TAG, "db upgrade failed", (Throwable)e);
                        if (db != null) {
                            db.execSQL("DROP TABLE IF EXISTS cache");
                        }
                        if (db == null) {
                            return;
                        }
                        db.execSQL("\n                CREATE TABLE IF NOT EXISTS cache (\n                    _id INTEGER PRIMARY KEY AUTOINCREMENT,\n                    c_key TEXT NOT NULL UNIQUE,\n                    c_status TEXT NOT NULL DEFAULT Invalid,\n                    c_time INTEGER NOT NULL DEFAULT 0,\n                    c_file_path TEXT UNIQUE DEFAULT NULL,\n                    c_file_size INTEGER DEFAULT NULL,\n                    c_color INTEGER DEFAULT NULL,\n                    c_width INTEGER DEFAULT NULL,\n                    c_height INTEGER DEFAULT NULL\n                )\n            ");
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns every favorite of every server in the order SQLite yields them, since no filter or
     * ORDER BY is given. An empty table yields an empty list.
     */
    public ArrayList queryFavorites() {
        final SQLiteDatabase readableDatabase = this.getReadableDatabase();
        final ArrayList<FavoritesItem> list = new ArrayList<FavoritesItem>();
        // Columns are read by position, so TagColumns.projection must keep the order these indexes
        // assume: 0 id, 1 server id, 2 URI, 3 display name, 4 display order, 6 use count.
        final Cursor query = readableDatabase.query("favorites", TagColumns.projection, (String)null, (String[])null, (String)null, (String)null, (String)null);
        try {
            if (query.moveToFirst()) {
                do {
                    final String string = query.getString(2);
                    final FavoritesItem item = new FavoritesItem(new MpdUri(string));
                    item.dbId = query.getLong(0);
                    item.setServerId(query.getLong(1));
                    item.displayName = query.getString(3);
                    item.displayOrder = query.getInt(4);
                    item.useCount = query.getLong(6);
                    list.add(item);
                } while (query.moveToNext());
            }
        }
        catch (Throwable t) {
            // A failure while reading is rethrown after closeFinally closes the cursor, which adds
            // any close failure to the original as suppressed. On success the cursor is closed
            // below.
            try {
                throw t;
            }
            finally {
                CloseableKt.closeFinally(query, t);
            }
        }
        query.close();
        return list;
    }
}
