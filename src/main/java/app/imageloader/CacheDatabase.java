/*
 * Static helpers over the "cache" table that turn rows into CacheEntry objects and write rows
 * back. forAll, queryByKey and queryStats read; insertOrUpdateValid and updateStatus both call
 * queryByKey first, then insert a new row or update the found row by its _id. The order of COLUMNS
 * is the order the CacheEntry cursor constructor reads by index. None of these methods takes a
 * lock; DiskImageCache calls them while holding its own read or write lock.
 */
package app.imageloader;

import app.albumart.EntryStatus;
import app.favorites.DbCallback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public abstract class CacheDatabase {

    /**
     * The columns to be retrieved from the database.
     */
    public static final String[] COLUMNS = {"_id", "c_key", "c_status", "c_time", "c_file_path",
            "c_file_size", "c_color", "c_width", "c_height"};

    /**
     * Passes one CacheEntry per row to the callback. Any failure is logged and swallowed, so the
     * callback may already have seen some rows. The cursor is closed in finally either way.
     */
    public static void forAll(SQLiteDatabase db, DbCallback callback) {
        Cursor cursor = null;
        try {
            // A null selection and null ordering return every row in whatever order SQLite yields.
            cursor = db.query("cache", COLUMNS, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    callback.invoke(new CacheEntry(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(DiskImageCache.TAG, "forAll(): query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when db is null, when no row matches, or when the query or row parsing throws.
     * If several rows share a key, only the first is returned.
     */
    public static CacheEntry queryByKey(SQLiteDatabase db, String key) {
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.query("cache", COLUMNS, "c_key=?", new String[]{key}, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                return new CacheEntry(cursor);
            }
        } catch (Exception e) {
            Log.e(DiskImageCache.TAG, "query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns summary info about the database.
     */
    public static CacheStats queryStats(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The projection is one raw SQL string holding two expressions, so index 0 is the
            // count and index 1 is the size sum, limited to Valid rows.
            cursor = db.query("cache", new String[]{"COUNT(*), SUM(c_file_size)"},
                    "c_status='Valid'", new String[]{}, null, null, null);
            cursor.moveToFirst();
            return new CacheStats(cursor.getInt(0), cursor.getLong(1));
        } catch (Exception e) {
            Log.e(DiskImageCache.TAG, "query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, for example when db is null, so callers must handle a
        // null CacheStats.
        return null;
    }

    /**
     * Looks up the key first, then inserts a new row or rewrites every column of the existing row.
     * On update, the returned entry carries the existing id and the values just written.
     */
    public static CacheEntry insertOrUpdateValid(
            SQLiteDatabase db, String key, File file, Integer color, Integer width, Integer height) {

        String TAG = DiskImageCache.TAG;
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("c_key", key);
        values.put("c_status", "Valid");
        values.put("c_time", time);
        values.put("c_file_path", file.getAbsolutePath());
        values.put("c_file_size", file.length());
        values.put("c_color", color);
        values.put("c_width", width);
        values.put("c_height", height);

        // Reusing the found row's id keeps later lookups for this key on the same row instead of
        // adding a second one.
        CacheEntry existing = queryByKey(db, key);
        if (existing == null) {
            long id = db.insert("cache", null, values);
            return new CacheEntry(id, key, EntryStatus.Valid, time, file.getAbsolutePath(), file.length(), color, width, height);
        } else {
            db.update("cache", values, "_id=?", new String[]{String.valueOf(existing.id)});
            return new CacheEntry(existing.id, key, EntryStatus.Valid, time, file.getAbsolutePath(), file.length(), color, width, height);
        }
    }

    /**
     * Writes only key, status and time. An update leaves the row's path, size, colour and
     * dimensions unchanged, and a new row leaves those columns absent, so it later reads back as
     * nulls.
     */
    public static void updateStatus(SQLiteDatabase db, String key, EntryStatus status) {
        CacheEntry existing = queryByKey(db, key);
        ContentValues values = new ContentValues();
        values.put("c_key", key);
        // Stored as the enum name and read back with valueOf, so renaming an EntryStatus constant
        // makes older rows unreadable.
        values.put("c_status", status.name());
        String TAG = DiskImageCache.TAG;
        values.put("c_time", System.currentTimeMillis());

        if (existing == null) {
            // insert a new one
            db.insert("cache", null, values);
        } else {
            // alter existing
            db.update("cache", values, "_id=?", new String[]{String.valueOf(existing.id)});
        }
    }
}
