/*
 * Keeps a SQLite index of cached art, one row per key in table cache_index, with a separate
 * database file for each album id under the app cache directory. The schema is at version 6.
 * onCreate builds the full table, onUpgrade moves old versions forward step by step, and
 * onDowngrade drops the table and rebuilds it. Opening the database compiles a count-by-key
 * statement that close releases. updateEntry stamps an entry and writes its row back by row id.
 */
package app.albumart;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public final class CacheIndexDatabase extends SQLiteOpenHelper
{
    public static final int DEFAULT_ZERO = 0;

    public SQLiteStatement countStatement;

    public final Context context;

    public CacheIndexDatabase(Context context, long albumId)
    {
        // The full absolute path is passed as the database name, so the helper opens that file in
        // the cache directory. Version 6 is compared with the stored version to choose among
        // onCreate, onUpgrade and onDowngrade.
        super(context, getDatabasePath(context, albumId), null, 6);
        this.context = context;
    }

    public static String getDatabasePath(Context context, long albumId)
    {
        // Example: albumId 42 gives the cache directory path followed by aa_index_42.sqlite.
        return context.getCacheDir().getAbsolutePath() + File.separatorChar
                + "aa_index_" + albumId + ".sqlite";
    }

    @Override
    public synchronized void close()
    {
        // countStatement is only assigned in onOpen, so it is still null if the database was never
        // opened.
        if (countStatement != null)
        {
            countStatement.close();
        }
        super.close();
    }

    public void updateEntry(CacheEntry entry)
    {
        // The current time and the cleared reload flag are set before the values are built, so the
        // written row carries both.
        entry.time = time.TimeUtils.nowSeconds();
        entry.reloadFlag = 0;

        ContentValues values = CacheColumns.toContentValues(entry);

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // The row is found by its id in dbId, not by its key.
            int count = db.update("cache_index",
                    values, "_id=?",
                    new String[]{String.valueOf(entry.dbId)});

            if (count != 1)
            {
                // Exactly one row is expected to match the entry's id.
                Log.e("y0", "Failed to update: count = " + count
                                + ", cache entry: " + entry,
                        new Throwable("Here"));
            }
        }
        catch (Exception e)
        {
            // Failures to open or write are logged and swallowed, so the caller gets no sign that
            // the row was not written.
            Log.e("y0", "Failed to update cache entry: " + entry, e);
        }

    }

    /**
     * aa_key is UNIQUE, so the table can hold at most one row per key.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // @formatter:off
        db.execSQL("CREATE TABLE cache_index (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "aa_key TEXT NOT NULL UNIQUE,"
                + "aa_file TEXT DEFAULT '',"
                + "aa_size INTEGER DEFAULT 0,"
                + "aa_time INTEGER DEFAULT 0,"
                + "aa_status TEXT DEFAULT 'None',"
                + "aa_width INTEGER DEFAULT 0,"
                + "aa_height INTEGER DEFAULT 0,"
                + "aa_dom_color INTEGER DEFAULT " + DEFAULT_ZERO + ","
                + "aa_type INTEGER DEFAULT 0,"
                + "aa_loader TEXT DEFAULT '',"
                + "aa_reason TEXT DEFAULT '',"
                + "aa_reload INTEGER DEFAULT 0"
                + ")");
        // @formatter:on

        db.execSQL("CREATE INDEX idx_cache_key ON cache_index(aa_key)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any downgrade discards every cached index row and recreates the current schema.
        db.execSQL("DROP TABLE IF EXISTS cache_index");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);

        // The statement is recompiled on every open and takes one key per use. Because aa_key is
        // unique, the count it returns is 0 or 1.
        countStatement = db.compileStatement("SELECT COUNT(*) "
                + "FROM cache_index"
                + " WHERE aa_key=?");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion)
        {
            try
            {
                // Each step runs for every old version below its threshold, so the steps apply in
                // order. Example: from version 4, the checks for 5 and 6 both run, adding
                // aa_loader and aa_reason, then aa_reload.
                if (oldVersion < 1)
                {
                    db.execSQL("DROP TABLE IF EXISTS cache_index");
                    onCreate(db);
                }
                if (oldVersion < 2)
                {
                    db.execSQL("ALTER TABLE cache_index ADD COLUMN aa_dom_color INTEGER DEFAULT " + DEFAULT_ZERO);
                }
                if (oldVersion < 3)
                {
                    // From version 1 or 2 the table is rebuilt instead, which drops any rows and
                    // the column added just above.
                    db.execSQL("DROP TABLE IF EXISTS cache_index");
                    onCreate(db);
                    // The recreated table already has every later column.
                    return;
                }
                if (oldVersion < 4)
                {
                    db.execSQL("ALTER TABLE cache_index ADD COLUMN aa_type INTEGER DEFAULT 0");
                }
                if (oldVersion < 5)
                {
                    db.execSQL("ALTER TABLE cache_index ADD COLUMN aa_loader TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE cache_index ADD COLUMN aa_reason TEXT DEFAULT ''");
                }
                if (oldVersion < 6)
                {
                    db.execSQL("ALTER TABLE cache_index ADD COLUMN aa_reload INTEGER DEFAULT 0");
                }
                Locale locale = Locale.ENGLISH;
            }
            catch (Exception e)
            {
                // Rethrowing makes the open fail and lets the helper's upgrade transaction roll
                // back.
                Log.e("y0", "Database upgrade failed:", e);
                throw e;
            }
        }
    }
}
