/*
 * A single suspend lambda whose kind t picks one of ten bodies: observing a lifecycle scope, three
 * album-art cache jobs, blocking on an async block, filtering stations by name, counting stations,
 * handling an update check result, running an action on the database, and checking for and running
 * a legacy database migration. A caller builds an instance with a constructor; create makes a
 * fresh copy with the same captures, and invoke runs that copy's invokeSuspend on Unit. Captured
 * arguments live in u and v, except that kinds 0 and 4 receive their scope in u from create. No
 * body suspends, so each returns its final value directly.
 */
package androidx.lifecycle;

import android.content.ContextWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import app.ui.PlayerStateHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.server.ServerDatabaseHelper;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

import app.ui2.AlbumArtFragment;

// Coroutine body shared by several tasks; t selects which one runs.
public final class q_2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Kind from 0 to 9; create and invokeSuspend send any value outside 0 to 8 to the kind-9
     * migration body.
     */
    public final int t;
    /**
     * Second capture, set once by a constructor: the scope impl for kind 0, the block for kind 4,
     * otherwise the second constructor argument.
     */
    public final Object v;
    /**
     * First capture, or for kinds 0 and 4 the CoroutineScope that create stores; it is not final
     * so that create can fill it in after construction.
     */
    public Object u;

    /**
     * Kind 0 constructor; u stays null until create supplies the scope that invokeSuspend reads.
     */
    public q_2(LifecycleCoroutineScopeImpl impl, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        t = 0;
        v = impl;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (t) {
            case 0:
                {
                    q_2 lambda = new q_2((LifecycleCoroutineScopeImpl) v, continuation);
                    lambda.u = value;
                    return lambda;
                }
            case 1:
                return new q_2((app.albumart.AlbumArtCache2) u, (app.ui.DispatchHolder) v, continuation, 1);
            case 2:
                return new q_2((app.albumart.AlbumArtCache2) u, (app.callbacks.DispatchCallback) v, continuation, 2);
            case 3:
                return new q_2((app.albumart.AlbumArtCache2) u, (app.dispatch.MultiPurposeHolder) v, continuation, 3);
            case 4:
                {
                    q_2 lambda = new q_2((kotlin.jvm.functions.Function2) v, continuation);
                    lambda.u = value;
                    return lambda;
                }
            case 5:
                return new q_2((String) u, (ArrayList) v, continuation, 5);
            case 6:
                return new q_2((app.radio.list.BrowserViewModel) u, (radio.data.StationsQuery) v, continuation, 6);
            case 7:
                return new q_2((app.startup.UpdateChecker) u, (app.startup.UpdateResult) v, continuation, 7);
            case 8:
                return new q_2((AppDatabase) u, (kotlin.jvm.functions.Function1) v, continuation, 8);
            default:
                // The default also covers kind 9 and rebuilds with 9 explicitly, so an
                // out-of-range t comes back as a migration task.
                return new q_2((ContextWrapper) u, (AppDatabase) v, continuation, 9);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = t;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (kind) {
            case 0:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                return ((q_2) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 5:
                return ((q_2) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 6:
                return ((q_2) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 7:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 8:
                return ((q_2) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                {
                    q_2 lambda = (q_2) create(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    /**
     * Every branch first calls throwOnFailure, so a failed Result passed as obj is rethrown before
     * any work; each branch then runs to completion without suspending.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // The whole dispatch sits in one try, so any Throwable, checked or not, leaves through
        // rethrow unchanged.
        try {
            int kind = t;
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            Object captured = v;
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            switch (kind) {
                case 0:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) u;
                        LifecycleCoroutineScopeImpl lifecycleScope = (LifecycleCoroutineScopeImpl) captured;
                        Lifecycle lifecycle = lifecycleScope.getLifecycle$lifecycle_common();
                        // Lifecycle.State orders DESTROYED below INITIALIZED, so this test fails
                        // only for a destroyed lifecycle; in that case the scope's job is
                        // cancelled instead of an observer being added.
                        if (lifecycle.getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                            lifecycle.addObserver(lifecycleScope);
                        } else {
                            kotlinx.coroutines.JobKt.cancel(scope.getCoroutineContext(), null);
                        }
                        return unit;
                    }
                case 1:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.ui.DispatchHolder request = (app.ui.DispatchHolder) captured;
                        try {
                            // Loads entry primary with spec tertiary from disk; the result, or any
                            // Throwable, goes to the handler held in quaternary.
                            app.albumart.CachedBitmap cachedBitmap = cache.loadFromFile((app.albumart.CacheEntry) request.primary,
                                    (app.albumart.ImageSpec) request.tertiary);
                            Handler handler = (Handler) request.quaternary;
                            // Message what 0 carries the CachedBitmap and what 1, below, carries
                            // the Throwable, so the receiving handler tells the two outcomes apart
                            // by what.
                            handler.sendMessage(handler.obtainMessage(0, cachedBitmap));
                        } catch (Throwable throwable) {
                            Handler handler = (Handler) request.quaternary;
                            handler.sendMessage(handler.obtainMessage(1, throwable));
                        }
                        return unit;
                    }
                case 2:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.callbacks.DispatchCallback callback = (app.callbacks.DispatchCallback) captured;
                        // All four stats start at zero, so a closed cache reports zeros, and a
                        // query that throws partway keeps the values read before it: if the sum
                        // query fails, both entry counts stay and both sizes remain 0.
                        long entries = 0L;
                        long imageEntries = 0L;
                        long imagesSize = 0L;
                        long indexSize = 0L;
                        if (cache.isOpen()) {
                            app.albumart.CacheIndexDatabase diskIndex = cache.diskIndex;
                            long connectionId = cache.mpdServer.serverInfo.id;
                            try {
                                SQLiteDatabase readableDatabase = diskIndex.getReadableDatabase();
                                // Total rows in cache_index; the next query counts only rows with
                                // a nonzero aa_size, and the one after sums aa_size over all rows.
                                entries = DatabaseUtils.queryNumEntries(readableDatabase, "cache_index");
                                imageEntries = DatabaseUtils.longForQuery(readableDatabase,
                                        "select count(*) from cache_index where aa_size <> 0", null);
                                imagesSize = DatabaseUtils.longForQuery(readableDatabase, "select sum(aa_size) from cache_index", null);
                                // Size in bytes of the index database file for this server id;
                                // File.length gives 0 for a missing file.
                                indexSize = new java.io.File(app.albumart.CacheIndexDatabase.getDatabasePath(diskIndex.context, connectionId)).length();
                            } catch (Exception ex) {
                                Log.e("y0", "Failed to query stats", ex);
                            }
                        }
                        // The stats are written into the fragment's CacheStats object on this
                        // coroutine's thread, and DeferredAction 11 is then posted to the
                        // fragment's handler.
                        AlbumArtFragment albumArtFragment = (AlbumArtFragment) callback.target;
                        app.albumart.CacheStats cacheStats = albumArtFragment.cacheStats;
                        cacheStats.numEntries = entries;
                        cacheStats.numImages = imageEntries;
                        cacheStats.imagesSize = imagesSize;
                        cacheStats.indexSize = indexSize;
                        // Handler.post returns false when its looper is exiting; the stats are
                        // still written, but the failure is only logged.
                        if (!albumArtFragment.handler.post(new app.backup.DeferredAction(11, albumArtFragment))) {
                            Log.e("p1", "failed to post update");
                        }
                        return unit;
                    }
                case 3:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.dispatch.MultiPurposeHolder holder = (app.dispatch.MultiPurposeHolder) captured;
                        // holder.first is the ImageSpec and holder.second the callback; handleLoad
                        // takes them in the order callback, spec.
                        app.albumart.ImageSpec imageSpec = (app.albumart.ImageSpec) holder.first;
                        cache.handleLoad((app.albumart.ImageCallback) holder.second, imageSpec);
                        return unit;
                    }
                case 4:
                    {
                        // Runs the block on a new coroutine and blocks until its job completes.
                        kotlin.ResultKt.throwOnFailure(obj);
                        // u is the scope that create stored for this kind.
                        kotlin.coroutines.CoroutineContext context = ((kotlinx.coroutines.CoroutineScope) u).getCoroutineContext();
                        kotlin.coroutines.ContinuationInterceptor.Key interceptorKey = kotlin.coroutines.ContinuationInterceptor.Key;
                        kotlin.coroutines.CoroutineContext.Element element = context.get(interceptorKey);
                        // Throws if the scope's context has no ContinuationInterceptor, so callers
                        // need a scope that carries a dispatcher.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(element);
                        kotlin.coroutines.ContinuationInterceptor interceptor = (kotlin.coroutines.ContinuationInterceptor) element;
                        // The block starts at once on its own job, with the interceptor for its
                        // context.
                        kotlinx.coroutines.CoroutineStart start = kotlinx.coroutines.CoroutineStart.UNDISPATCHED;
                        // The job runs in a new scope built only from that interceptor, which gets
                        // its own Job, so the job is not a child of the caller's job.
                        kotlinx.coroutines.Deferred job = kotlinx.coroutines.BuildersKt.async(
                                kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(interceptor),
                                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, start, (kotlin.jvm.functions.Function2) captured);
                        while (true) {
                            // Loops until the job has completed; a failed job rethrows its stored
                            // error, and any other outcome becomes the result.
                            if (job.isCompleted()) {
                                return job.getCompleted();
                            }
                            try {
                                // Lets the checked InterruptedException be caught below.
                                if (false) {
                                    throw (InterruptedException) null;
                                }
                                // runBlocking holds this thread until await returns; if the wait
                                // is interrupted, the catch below goes back to the completion
                                // check, so an interruption never ends the wait early.
                                return kotlinx.coroutines.BuildersKt.runBlocking(interceptor,
                                        (kotlin.jvm.functions.Function2) (scope, continuation) -> job.await((kotlin.coroutines.Continuation) continuation));
                            } catch (InterruptedException ex) {
                                continue;
                            }
                        }
                    }
                case 5:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        String filter = (String) u;
                        ArrayList stationsList = (ArrayList) captured;
                        // Builds a new list and leaves stationsList unchanged; matches keep their
                        // input order.
                        ArrayList matches = new ArrayList<>();
                        for (Object station : stationsList) {
                            // Case-insensitive substring test on the station name: filter "fm"
                            // matches a station named "Jazz FM". Each element must be a RadioItem
                            // or the cast throws.
                            if (kotlin.text.StringsKt.contains(((radio.data.RadioItem) station).name, filter, true)) {
                                matches.add(station);
                            }
                        }
                        return matches;
                    }
                case 6:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        // Gets the radio DAO from the view model's database and uses it as a
                        // FilterStore; any other DAO type would fail the cast.
                        radio.data.FilterSource filterDispatcher = ((app.radio.list.BrowserViewModel) u).database.getRadioDao();
                        radio.data.StationsQuery stationsQuery = (radio.data.StationsQuery) captured;
                        radio.data.FilterStore statsCollector = (radio.data.FilterStore) filterDispatcher;
                        // performBlocking runs ActionDispatcher2 kind 15 with the query against
                        // the store's database and blocks this thread until it returns; its Number
                        // result becomes a boxed Long for invoke to return.
                        long count = ((Number) androidx.room.util.DBUtil.performBlocking(statsCollector.database, false, true,
                                new app.favorites.ActionDispatcher2(15, statsCollector, stationsQuery))).longValue();
                        return new Long(count);
                    }
                case 7:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        app.startup.UpdateChecker updateChecker = (app.startup.UpdateChecker) u;
                        // checkJob is cleared before the result is handled, on both the success
                        // and the failure path.
                        updateChecker.checkJob = null;
                        app.startup.UpdateResult updateResult = (app.startup.UpdateResult) captured;
                        // Only these two result types are accepted; any other UpdateResult throws
                        // NoWhenBranchMatchedException before onCheckResult runs.
                        if (updateResult instanceof app.startup.UpdateSuccessResult) {
                            Date checkTime = updateResult.checkTime;
                            app.startup.VersionInfo versionInfo = ((app.startup.UpdateSuccessResult) updateResult).versionInfo;
                            JSONObject json;
                            if (versionInfo != null) {
                                json = new JSONObject();
                                json.put("channel", versionInfo.channel);
                                json.put("time",
                                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(versionInfo.buildTime));
                                json.put("version_display", versionInfo.versionDisplayName);
                                json.put("release_notes", versionInfo.releaseNotes);
                                json.put("application_id", versionInfo.appId);
                                json.put("version_name", versionInfo.versionName);
                                json.put("version_code", versionInfo.versionCode);
                                json.put("file_size", versionInfo.fileSize);
                                json.put("download_size", versionInfo.downloadSize);
                                json.put("sdk_min", versionInfo.minSdk);
                                json.put("sdk_target", versionInfo.targetSdk);
                                json.put("file_name", versionInfo.fileName);
                                json.put("sha256", versionInfo.sha256);
                            } else {
                                // With no version info the success path still runs and passes a
                                // null JSON object to the runnable.
                                json = null;
                            }
                            // The runnable goes to the shared executor with its success argument
                            // set to true, and only this path calls schedulePeriodicCheck.
                            widget.WidgetHelpers.executor().execute(new app.startup.UpdateCheckRunnable(updateChecker, json, checkTime, true, null));
                            updateChecker.schedulePeriodicCheck();
                        } else {
                            if (!(updateResult instanceof app.startup.UpdateFailureResult)) {
                                throw new kotlin.NoWhenBranchMatchedException();
                            }
                            Date checkTime = updateResult.checkTime;
                            String failReason = ((app.startup.UpdateFailureResult) updateResult).failReason;
                            // A failure passes no JSON, false and the reason, and schedules no
                            // periodic check here.
                            widget.WidgetHelpers.executor().execute(new app.startup.UpdateCheckRunnable(updateChecker, null, checkTime, false, failReason));
                        }
                        // Reached after either branch has handed its runnable to the executor.
                        app.startup.UpdateChecker.onCheckResult(updateChecker, updateResult);
                        return unit;
                    }
                case 8:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        AppDatabase db = (AppDatabase) u;
                        kotlin.jvm.functions.Function1 action = (kotlin.jvm.functions.Function1) captured;
                        Object valResult;
                        try {
                            // A Throwable from the action never escapes; both outcomes come back
                            // as a Result value.
                            valResult = action.invoke(db);
                        } catch (Throwable exception) {
                            valResult = kotlin.ResultKt.createFailure(exception);
                        }
                        // Callers read this as a kotlin.Result: the action's own value means
                        // success and a Result.Failure means failure, which matches how Result is
                        // stored unboxed.
                        return valResult;
                    }
                default:
                    {
                        kotlin.ResultKt.throwOnFailure(obj);
                        // Marks the migration as Checking before any database access; Running and
                        // Done are set further down.
                        app.migration.MigrationRunner.instance.setState(app.migration.MigrationState.Checking);
                        ContextWrapper contextWrapper = (ContextWrapper) u;
                        AppDatabase database = (AppDatabase) captured;
                        // executor is a shared status holder: primary, payload, secondary and
                        // tertiary receive the flag check, the legacy-file check, the empty-table
                        // check and the migration outcome, each as a plain value or a Result
                        // failure.
                        PlayerStateHolder executor = app.migration.MigrationRunner.executor;
                        Object flagResult;
                        try {
                            // Looks up the migration flag row through Room's blocking helper; a
                            // thrown error becomes a failure value.
                            flagResult = (FlagData) androidx.room.util.DBUtil.performBlocking(database.flagDao().database, true, false, new app.startup.DatabaseQuery(3));
                        } catch (Throwable exception) {
                            flagResult = kotlin.ResultKt.createFailure(exception);
                        }
                        Throwable flagError = exceptionOf(flagResult);
                        // primary becomes TRUE when a flag row was found, FALSE when the query
                        // returned null, or the same failure when the query threw.
                        Object flagExists = flagError == null ? Boolean.valueOf((FlagData) flagResult != null) : kotlin.ResultKt.createFailure(flagError);
                        Object flagCheck = flagExists;
                        executor.primary = flagCheck;
                        // The legacy checks run only when MigrationChecks.isFalse accepts the flag
                        // result; otherwise payload and secondary keep whatever they already held.
                        if (app.checks.MigrationChecks.isFalse(flagCheck)) {
                            Object legacyResult;
                            try {
                                // Checks for the legacy file servers_db.sqlite in the app's
                                // database directory.
                                legacyResult = contextWrapper.getDatabasePath("servers_db.sqlite").exists();
                            } catch (Throwable exception) {
                                legacyResult = kotlin.ResultKt.createFailure(exception);
                            }
                            Throwable legacyError = exceptionOf(legacyResult);
                            Object legacyExists = legacyError == null ? (Boolean) legacyResult : kotlin.ResultKt.createFailure(legacyError);
                            Object legacyCheck = legacyExists;
                            executor.payload = legacyCheck;
                            if (app.checks.MigrationChecks.isTrue(legacyCheck)) {
                                String tag = app.migration.MigrationRunner.tag;
                                SQLiteOpenHelper helper = new ServerDatabaseHelper(contextWrapper);
                                Object emptyResult;
                                try {
                                    long queryNumEntries;
                                    // try-with-resources closes the readable database before the
                                    // count is compared, and the finally below closes the helper
                                    // even when opening fails.
                                    try (SQLiteDatabase readableDatabase = helper.getReadableDatabase()) {
                                        queryNumEntries = DatabaseUtils.queryNumEntries(readableDatabase, "server");
                                    }
                                    // secondary becomes TRUE for an empty legacy server table,
                                    // FALSE when it has rows, or a failure when it could not be
                                    // read.
                                    emptyResult = queryNumEntries == 0L;
                                } catch (Exception exception) {
                                    emptyResult = kotlin.ResultKt.createFailure(exception);
                                } finally {
                                    try {
                                        helper.close();
                                    } catch (Exception exception) {
                                        // A failed close is only logged, so it never replaces the
                                        // count result.
                                        Log.e(tag, "failed when trying to close legacy db", exception);
                                    }
                                }
                                executor.secondary = emptyResult;
                            }
                        }
                        // isMigrationNeeded decides from the values stored above, and only then is
                        // the state set to Running.
                        if (executor.isMigrationNeeded()) {
                            app.migration.MigrationRunner.instance.setState(app.migration.MigrationState.Running);
                            PlayerStateHolder migrationStatus;
                            migration.LegacyMigrator migrator = new migration.LegacyMigrator(contextWrapper, database,
                                    migrationStatus = app.migration.MigrationRunner.executor);
                            Object migrationResult;
                            try {
                                legacy.LegacyData legacyData = migrator.readLegacyData();
                                // Invalid legacy data and legacy data with no servers are treated
                                // alike: nothing is migrated and tertiary becomes null, neither
                                // success nor failure.
                                if (!legacyData.valid || legacyData.servers.isEmpty()) {
                                    legacyData = null;
                                }
                                if (legacyData != null) {
                                    migrator.servers = legacyData.servers;
                                    // The four steps run in this order on the same migrator; the
                                    // first one to throw stops the rest, and tertiary becomes that
                                    // failure.
                                    migrator.prepare();
                                    migrator.migrateData();
                                    migrator.finish();
                                    migrator.cleanUp();
                                    Boolean migrated = Boolean.TRUE;
                                    migrationResult = migrated;
                                } else {
                                    migrationResult = null;
                                }
                            } catch (Throwable exception) {
                                Object failure = kotlin.ResultKt.createFailure(exception);
                                migrationResult = failure;
                            }
                            migrationStatus.tertiary = migrationResult;
                        }
                        PlayerStateHolder currentStatus = app.migration.MigrationRunner.executor;
                        // A new flag row is written unless the stored flag check is true; its last
                        // value is 1 when the migration did not succeed and 0 when it did, and its
                        // text is the status holder's toString.
                        if (!app.checks.MigrationChecks.isTrue(currentStatus.primary)) {
                            FlagData flagData = new FlagData(null, "db migration", System.currentTimeMillis(), currentStatus.toString(), null, 832,
                                    Integer.valueOf(!currentStatus.isMigrationSuccessful() ? 1 : 0));
                            Object insertResult;
                            try {
                                app.db.server.FlagDao flagDao = database.flagDao();
                                // Insert errors are caught and dropped, so a failed flag write
                                // does not stop the server list reload or the Done state.
                                insertResult = ((Number) androidx.room.util.DBUtil.performBlocking(flagDao.database, false, true,
                                        new app.db.server.DbTask(0, flagDao, flagData))).longValue();
                            } catch (Throwable exception) {
                                insertResult = kotlin.ResultKt.createFailure(exception);
                            }
                            Throwable insertError = exceptionOf(insertResult);
                            if (insertError == null) {
                                ((Number) insertResult).longValue();
                            } else {
                                kotlin.ResultKt.createFailure(insertError);
                            }
                        }
                        app.migration.MigrationRunner migrationRunner = app.migration.MigrationRunner.instance;
                        PlayerStateHolder finalStatus = app.migration.MigrationRunner.executor;
                        // Only a successful migration reloads servers: the list is set to Loading
                        // before the app reloads it.
                        if (finalStatus.isMigrationSuccessful()) {
                            ServerList serverList = widget.WidgetHelpers.serverList();
                            serverList.setState(ServerState.Loading);
                            software.pelvivia.android.mpd.client.MpdStandaloneApp.instance.loadServerList(serverList);
                        }
                        // Done is set whether or not the migration ran or succeeded, provided no
                        // earlier step threw past its own catch.
                        migrationRunner.setState(app.migration.MigrationState.Done);
                        finalStatus.toString();
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only lets the compiler see
            // that the method ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Constructor for kinds 1 to 3 and 5 to 9, which capture two values; kind must match the types
     * that create and invokeSuspend cast them to.
     */
    public q_2(Object firstArg, Object secondArg, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        t = kind;
        u = firstArg;
        v = secondArg;
    }

    /**
     * Kind 4 constructor: only the block is captured, and u waits for create to supply the scope.
     */
    public q_2(kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        t = 4;
        v = block;
    }

    // The failure held by a Result value, or null for a success.
    private static Throwable exceptionOf(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is and
        // never wrapped.
        throw (T) thrown;
    }
}
