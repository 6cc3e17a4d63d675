/*
 * Runs per-key cache work as suspend lambdas, with kind choosing the branch. Every kind covers two
 * index keys: the given key and ImageSpec.albumDirOf(key). Reading returns the matching CacheEntry
 * rows, newest first. Deleting and reload marking also purge both keys from the memory cache, and
 * when any row changed they dispatch host.thirdDispatcher. No branch suspends.
 */
package app.albumart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Per-key cache step run on the cache handler's scope.
 * Kinds: 0 read the index entries, 1 delete the entries, 2 mark the entries for reload.
 */
public final class EntryOperation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * 0 reads and 1 deletes; any other value marks for reload, in both create and invokeSuspend.
     */
    public final int kind;
    public final String key;
    public final AlbumArtCache2 handler;

    public EntryOperation(final String key, final AlbumArtCache2 handler, final kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.key = key;
        this.handler = handler;
    }

    /**
     * Kind-0 constructor. It takes handler before key, the reverse of the general constructor,
     * which is what tells the two apart.
     */
    public EntryOperation(final AlbumArtCache2 handler, final String key, final kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object o, final kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0: {
                return new EntryOperation(this.handler, this.key, continuation);
            }
            case 1: {
                return new EntryOperation(this.key, this.handler, continuation, 1);
            }
            default: {
                return new EntryOperation(this.key, this.handler, continuation, 2);
            }
        }
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) o;
        final kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) o2;
        switch (this.kind) {
            case 0: {
                // Returns invokeSuspend's result as is: a list of entries for kind 0, an Integer row count for
                // kinds 1 and 2.
                return ((EntryOperation)this.create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            case 1: {
                return ((EntryOperation)this.create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            }
            default: {
                return ((EntryOperation)this.create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final int kind = this.kind;
        final String key = this.key;
        final AlbumArtCache2 handler = this.handler;
        switch (kind) {
            case 0: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                final SQLiteOpenHelper diskIndex = handler.diskIndex;
                final ArrayList list = new ArrayList();
                Cursor cursor = null;
                try {
                    // Rows matching either key come back ordered by aa_time descending, so list
                    // index 0 is the most recently stored entry of the two keys.
                    cursor = diskIndex.getReadableDatabase().query("cache_index", CacheColumns.PROJECTION, "aa_key=? OR aa_key=?", new String[] { key, ImageSpec.albumDirOf(key) }, (String)null, (String)null, "aa_time DESC");
                    if (cursor.moveToFirst()) {
                        while (true) {
                            final boolean afterLast = cursor.isAfterLast();
                            if (afterLast) {
                                break;
                            }
                            // A fresh placeholder entry for each row; readEntry then overwrites
                            // its key, type and the other columns it reads.
                            final CacheEntry entry = new CacheEntry("", SpecType.AlbumPath);
                            CacheColumns.readEntry(entry, cursor);
                            list.add(entry);
                            cursor.moveToNext();
                        }
                    }
                }
                catch (Exception ex) {
                    final StringBuilder sb = new StringBuilder("getStatus: Failed to query cache for path = ");
                    sb.append(key);
                    Log.e("y0", sb.toString(), ex);
                }
                finally {
                    // The cursor is closed on every path, including after an exception partway
                    // through the loop.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return list;
            }
            case 1: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                int count = 0;
                // array and cacheKeys hold the same two keys: cacheKeys goes to the memory cache
                // and array to the SQL delete.
                final String[] array = new String[2];
                final String[] cacheKeys = new String[2];
                cacheKeys[0] = key;
                final String albumDir = ImageSpec.albumDirOf(key);
                cacheKeys[1] = albumDir;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(albumDir, "albumDirOf(...)");
                final LayoutCache memoryCache = handler.memoryCache;
                array[0] = key;
                array[1] = albumDir;
                // The memory cache is purged through removeByPrefix before the index is touched,
                // so it is emptied for these keys even if the delete then fails.
                memoryCache.removeByPrefix(cacheKeys);
                final SQLiteOpenHelper diskIndex = handler.diskIndex;
                try {
                    final SQLiteDatabase readableDatabase = diskIndex.getReadableDatabase();
                    // delete returns the number of rows removed; count stays 0 when the delete
                    // throws.
                    count = readableDatabase.delete("cache_index", "aa_key=? OR aa_key=?", array);
                }
                catch (Exception ex2) {
                    Log.e("y0", "clearEntries: Failed to delete cache for keys = " + Arrays.toString(array), ex2);
                }
                Arrays.toString(array);
                final Number number = new Integer(count);
                // Dispatches only when at least one row was removed. For example, a key with no
                // index rows returns 0 and dispatches nothing.
                if (number.intValue() > 0) {
                    final AlbumArtManager host = handler.host;
                    host.dispatch(host.thirdDispatcher);
                }
                return number;
            }
            default: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                int int1 = 0;
                final String[] array = new String[2];
                final String[] cacheKeys = new String[2];
                cacheKeys[0] = key;
                final String albumDir2 = ImageSpec.albumDirOf(key);
                cacheKeys[1] = albumDir2;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(albumDir2, "albumDirOf(...)");
                final LayoutCache memoryCache = handler.memoryCache;
                array[0] = key;
                array[1] = albumDir2;
                // As in deletion, the memory cache is purged first. Here the rows stay but get
                // aa_reload = 1, and the update count decides the dispatch.
                memoryCache.removeByPrefix(cacheKeys);
                final SQLiteOpenHelper diskIndex = handler.diskIndex;
                try {
                    final SQLiteDatabase writableDatabase2 = diskIndex.getWritableDatabase();
                    final ContentValues contentValues = new ContentValues(1);
                    contentValues.put("aa_reload", Integer.valueOf(1));
                    final String s9 = "aa_key=? OR aa_key=?";
                    int1 = writableDatabase2.update("cache_index", contentValues, s9, array);
                }
                catch (Exception ex4) {
                    Log.e("y0", "refreshEntries: Failed to update cache for keys = " + Arrays.toString(array), ex4);
                }
                Arrays.toString(array);
                final Number number = new Integer(int1);
                if (number.intValue() > 0) {
                    final AlbumArtManager host = handler.host;
                    host.dispatch(host.thirdDispatcher);
                }
                return number;
            }
        }
    }
}
