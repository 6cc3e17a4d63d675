/*
 * Runs whole-cache maintenance for the cache handler as one-shot suspend lambdas, with kind
 * choosing the branch. Each branch reads and changes AlbumArtCache2 fields directly: state,
 * cacheDir, memoryCache, diskIndex and host. Opening sets cacheDir and moves state to Opened.
 * Clearing and reload marking do nothing unless isOpen reports true, and closing touches the index
 * only in Opened. No branch suspends, so invokeSuspend runs to the end in one call and returns
 * unit.
 */
package app.albumart;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.Objects;

/**
 * Cache maintenance step run on the cache handler's scope.
 * Kinds: 0 clear everything, 1 close, 2 open the cache directory,
 * 3 mark size-limited entries for reload, 4 mark all entries for reload.
 */
public final class CacheOperation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Selects the branch of invokeSuspend that runs; create copies it, so every fresh instance repeats the same
     * operation.
     */
    public final int kind;
    /**
     * The cache whose fields every branch reads and changes directly.
     */
    public final AlbumArtCache2 handler;

    public CacheOperation(final AlbumArtCache2 handler, final kotlin.coroutines.Continuation continuation, int kind) {
        // Arity 2 matches Function2: invoke receives the scope and the continuation.
        super(2, continuation);
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(final Object o, final kotlin.coroutines.Continuation continuation) {
        // Any kind other than 0 to 3, negatives included, is rebuilt as 4, so out-of-range kinds
        // behave as mark-all-for-reload.
        switch (this.kind) {
            case 0:
                return new CacheOperation(this.handler, continuation, 0);
            case 1:
                return new CacheOperation(this.handler, continuation, 1);
            case 2:
                return new CacheOperation(this.handler, continuation, 2);
            case 3:
                return new CacheOperation(this.handler, continuation, 3);
            default:
                return new CacheOperation(this.handler, continuation, 4);
        }
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Runs a fresh copy made by create instead of this instance, and always returns unit, whatever
        // invokeSuspend yields.
        final kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) o;
        final kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) o2;
        switch (this.kind) {
            case 0: {
                ((CacheOperation)create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ((CacheOperation)create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                ((CacheOperation)create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                ((CacheOperation)create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ((CacheOperation)create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final int kind = this.kind;
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        final AlbumArtCache2 handler = this.handler;
        switch (kind) {
            case 0: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resume value carries a failure. When invoke passes unit, this
                // does nothing.
                kotlin.ResultKt.throwOnFailure(result);
                final boolean open = handler.isOpen();
                // Clear deletes every file and subdirectory under cacheDir, empties the memory
                // cache, deletes every cache_index row, then dispatches host.firstDispatcher. When
                // the cache is not open, it only logs the state.
                if (open) {
                    final File cacheDir = handler.cacheDir;
                    if (cacheDir != null) {
                        final File[] listFiles = cacheDir.listFiles();
                        // listFiles returns null when cacheDir is missing or unreadable. That
                        // skips the file deletion, but the memory cache and the index are still
                        // cleared.
                        if (listFiles != null) {
                            for (final File file : listFiles) {
                                if (file.isDirectory()) {
                                    kotlin.io.FilesKt.deleteRecursively(file);
                                }
                                else {
                                    file.delete();
                                }
                            }
                        }
                    }
                    // Called with -1 here and in kind 4, the two branches that invalidate every
                    // entry.
                    handler.memoryCache.trimToSize(-1);
                    final SQLiteOpenHelper diskIndex = handler.diskIndex;
                    try {
                        // A failed delete is only logged, and the dispatch below still runs, so
                        // listeners hear of a clear even when index rows remain.
                        diskIndex.getWritableDatabase().delete("cache_index", null, null);
                    }
                    catch (Exception ex) {
                        Log.e("y0", "Failed to delete all", ex);
                    }
                    final AlbumArtManager host = handler.host;
                    host.dispatch(host.firstDispatcher);
                    return unit;
                }
                Log.e("CacheHandler", "handleClear in state " + handler.state);
                return unit;
            }
            case 1: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                final CacheState current = handler.state;
                final CacheState opened = CacheState.Opened;
                // Close shuts the SQLite helper and drops cacheDir only for an Opened cache. In
                // any state the handler's scope is then cancelled, so coroutines launched on it
                // afterwards are cancelled. This lambda still returns normally because it does not
                // suspend after the cancel.
                if (current == opened) {
                    final SQLiteOpenHelper diskIndex = handler.diskIndex;
                    diskIndex.close();
                    final AlbumArtCache2 albumArtCache3 = handler;
                    albumArtCache3.cacheDir = null;
                    final CacheState closed = CacheState.Closed;
                    final CacheState state = albumArtCache3.state;
                    // The state is written only when it differs, so an already Closed handler is
                    // left untouched.
                    if (state != closed) {
                        Objects.toString(state);
                        Objects.toString(closed);
                        handler.state = closed;
                    }
                }
                try {
                    // Cancels with a null cause. Any throwable from the cancel is logged, and the
                    // branch still returns unit.
                    kotlinx.coroutines.CoroutineScopeKt.cancel(handler.scope, null);
                    return unit;
                }
                catch (Throwable t) {
                    Log.e("CacheHandler", "coroutine cancel failed", t);
                    return unit;
                }
            }
            case 2: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                // Open names the directory by server id under the app cache dir. For example,
                // server id 7 gives <cacheDir>/aa_7/, so each server id gets its own directory.
                final long serverId = handler.mpdServer.serverInfo.id;
                final Context context = handler.mContext;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                final File parent = new File(context.getCacheDir(), "aa_" + serverId + File.separatorChar);
                final boolean exists = parent.exists();
                // An existing directory is reused as is. If creation fails, the state becomes
                // Failed and cacheDir keeps its previous value.
                if (!exists) {
                    final boolean mkdir = parent.mkdir();
                    if (!mkdir) {
                        final StringBuilder sb = new StringBuilder("Failed to create cache dir ");
                        final String absolutePath = parent.getAbsolutePath();
                        sb.append(absolutePath);
                        final String string = sb.toString();
                        Log.e("CacheHandler", string);
                        final CacheState failed = CacheState.Failed;
                        final CacheState state2 = handler.state;
                        if (state2 != failed) {
                            Objects.toString(state2);
                            Objects.toString(failed);
                            handler.state = failed;
                            return unit;
                        }
                        return unit;
                    }
                }
                // Reached only when the directory existed or was just created.
                handler.cacheDir = parent;
                final CacheState opened2 = CacheState.Opened;
                final CacheState state3 = handler.state;
                if (state3 != opened2) {
                    Objects.toString(state3);
                    Objects.toString(opened2);
                    handler.state = opened2;
                }
                return unit;
            }
            case 3: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                final boolean open2 = handler.isOpen();
                // aa_status holds EntryStatus names, so this marks for reload only rows stored
                // under the name SizeLimit. Unlike kind 4, it leaves the memory cache and host
                // alone.
                if (open2) {
                    final SQLiteOpenHelper diskIndex2 = handler.diskIndex;
                    try {
                        final ContentValues contentValues = new ContentValues(1);
                        contentValues.put("aa_reload", Integer.valueOf(1));
                        final SQLiteDatabase writableDatabase = diskIndex2.getWritableDatabase();
                        final EntryStatus none = EntryStatus.None;
                        final String[] array = { "SizeLimit" };
                        writableDatabase.update("cache_index", contentValues, "aa_status=?", array);
                        return unit;
                    }
                    catch (Exception ex) {
                        Log.e("y0", "Failed to reset size limit", ex);
                        return unit;
                    }
                }
                return unit;
            }
            default: {
                final kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(result);
                final boolean open3 = handler.isOpen();
                // Sets aa_reload to 1 on every row, then empties the memory cache and dispatches
                // host.secondDispatcher. The memory step and the dispatch run even if the update
                // failed.
                if (open3) {
                    final SQLiteOpenHelper diskIndex3 = handler.diskIndex;
                    try {
                        final ContentValues contentValues2 = new ContentValues(1);
                        contentValues2.put("aa_reload", Integer.valueOf(1));
                        diskIndex3.getWritableDatabase().update("cache_index", contentValues2, null, null);
                    }
                    catch (Exception ex2) {
                        Log.e("y0", "Failed to set reload to 1", ex2);
                    }
                    final AlbumArtCache2 albumArtCache4 = handler;
                    albumArtCache4.memoryCache.trimToSize(-1);
                    final AlbumArtManager host2 = albumArtCache4.host;
                    host2.dispatch(host2.secondDispatcher);
                    return unit;
                }
                return unit;
            }
        }
    }
}
