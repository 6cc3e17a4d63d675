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
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.json.JSONObject;

import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.FlagData;
import software.pelvivia.android.mpd.server.ServerDatabaseHelper;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;

import app.ui2.AlbumArtFragment;

// Coroutine body shared by several tasks; t selects which one runs.
public final class q_2 extends n7.i_2 implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the branch in n, o and q; the constructors set 0, 4 or the given kind.
     */
    public final int t;
    public final Object v;
    public Object u;

    /**
     * Kind 0; u stays unset until n stores the scope in the copy.
     */
    public q_2(LifecycleCoroutineScopeImpl impl, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        t = 0;
        v = impl;
    }

    @Override // n7.i_2
    public final kotlin.coroutines.Continuation n(Object value, kotlin.coroutines.Continuation continuation) {
        // Returns a fresh instance with the same captured values; only kinds 0 and 4 also keep
        // value in u.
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
                    q_2 lambda = new q_2((kotlin.jvm.functions.Function2) (n7.i_2) v, continuation);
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
                return new q_2((ContextWrapper) u, (AppDatabase) v, continuation, 9);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call creates a fresh instance and runs q once; kinds 4, 5, 6 and 8 return its
        // result, the rest always return unit.
        int kind = t;
        va.t_2 scope = (va.t_2) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (kind) {
            case 0:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
            case 1:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
            case 2:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
            case 3:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
            case 4:
                return ((q_2) n(scope, continuation)).q(kotlin.Unit.INSTANCE);
            case 5:
                return ((q_2) n(scope, continuation)).q(kotlin.Unit.INSTANCE);
            case 6:
                return ((q_2) n(scope, continuation)).q(kotlin.Unit.INSTANCE);
            case 7:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
            case 8:
                return ((q_2) n(scope, continuation)).q(kotlin.Unit.INSTANCE);
            default:
                {
                    q_2 lambda = (q_2) n(scope, continuation);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    lambda.q(unit);
                    return unit;
                }
        }
    }

    @Override // n7.i_2
    public final Object q(Object obj) {
        try {
            int kind = t;
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            Object captured = v;
            kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
            switch (kind) {
                case 0:
                    {
                        a.a_2.Q(obj);
                        va.t_2 scope = (va.t_2) u;
                        LifecycleCoroutineScopeImpl lifecycleScope = (LifecycleCoroutineScopeImpl) captured;
                        p_2 lifecycle = lifecycleScope.p;
                        // Only states ordered at or after INITIALIZED register the scope on the
                        // lifecycle; lower states take the else branch instead.
                        if (((x_2) lifecycle).d.compareTo(o_2.INITIALIZED) >= 0) {
                            lifecycle.a(lifecycleScope);
                        } else {
                            va.v_2.e(scope.o(), null);
                        }
                        return unit;
                    }
                case 1:
                    {
                        a.a_2.Q(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.ui.DispatchHolder request = (app.ui.DispatchHolder) captured;
                        try {
                            // Success goes out as message what 0 with the bitmap, and any
                            // Throwable as what 1 with the error, so the handler always gets
                            // exactly one reply.
                            app.albumart.CachedBitmap cachedBitmap = cache.loadFromFile((app.albumart.CacheEntry) request.primary,
                                    (app.albumart.ImageSpec) request.tertiary);
                            Handler handler = (android.support.v4.media.session.i_2) request.quaternary;
                            handler.sendMessage(handler.obtainMessage(0, cachedBitmap));
                        } catch (Throwable throwable) {
                            Handler handler = (android.support.v4.media.session.i_2) request.quaternary;
                            handler.sendMessage(handler.obtainMessage(1, throwable));
                        }
                        return unit;
                    }
                case 2:
                    {
                        a.a_2.Q(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.callbacks.DispatchCallback callback = (app.callbacks.DispatchCallback) captured;
                        // Stats stay zero when the cache is closed. If a query throws, values read
                        // before it are kept: a failure on the sum leaves entries and imageEntries
                        // set but imagesSize and indexSize at 0.
                        long entries = 0L;
                        long imageEntries = 0L;
                        long imagesSize = 0L;
                        long indexSize = 0L;
                        if (cache.isOpen()) {
                            app.albumart.CacheIndexDatabase diskIndex = cache.diskIndex;
                            long connectionId = cache.mpdServer.connection.id;
                            try {
                                SQLiteDatabase readableDatabase = diskIndex.getReadableDatabase();
                                entries = DatabaseUtils.queryNumEntries(readableDatabase, "cache_index");
                                imageEntries = a.a_2.M(readableDatabase,
                                        "select count(*) from cache_index where aa_size <> 0");
                                imagesSize = a.a_2.M(readableDatabase, "select sum(aa_size) from cache_index");
                                indexSize = a.a_2.B(app.albumart.CacheIndexDatabase.getDatabasePath(diskIndex.context, connectionId));
                            } catch (Exception ex) {
                                Log.e("y0", "Failed to query stats", ex);
                            }
                        }
                        AlbumArtFragment albumArtFragment = (AlbumArtFragment) callback.target;
                        app.albumart.CacheStats cacheStats = albumArtFragment.cacheStats;
                        cacheStats.numEntries = entries;
                        cacheStats.numImages = imageEntries;
                        cacheStats.imagesSize = imagesSize;
                        cacheStats.indexSize = indexSize;
                        // post returns false when the handler's looper is quitting; the stats are
                        // already written, and the lost update is only logged.
                        if (!albumArtFragment.handler.post(new app.backup.DeferredAction(11, albumArtFragment))) {
                            Log.e("p1", "failed to post update");
                        }
                        return unit;
                    }
                case 3:
                    {
                        a.a_2.Q(obj);
                        app.albumart.AlbumArtCache2 cache = (app.albumart.AlbumArtCache2) u;
                        app.dispatch.MultiPurposeHolder holder = (app.dispatch.MultiPurposeHolder) captured;
                        app.albumart.ImageSpec imageSpec = (app.albumart.ImageSpec) holder.first;
                        // holder.second is the callback and holder.first is the spec.
                        cache.handleLoad((app.albumart.ImageCallback) holder.second, imageSpec);
                        return unit;
                    }
                case 4:
                    {
                        // Runs the block on a new coroutine and blocks until its job completes.
                        a.a_2.Q(obj);
                        // An interceptor must be present in the caller's context; it is reused for
                        // the new coroutine and passed to the wait call.
                        l7.h_2 context = ((va.t_2) u).o();
                        l7.d_2 interceptorKey = l7.d_2.p;
                        l7.f_2 element = context.u(interceptorKey);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(element);
                        l7.e_2 interceptor = (l7.e_2) element;
                        va.m_2 job = new va.m_2(true);
                        job.H(null);
                        va.u_2 start = va.u_2.UNDISPATCHED;
                        p0 block = new p0(job, (kotlin.jvm.functions.Function2) (n7.i_2) captured, null);
                        l7.h_2 newContext = va.v_2.j(l7.i_2.p, interceptor, true);
                        cb.e_2 defaultDispatcher = va.c0_2.a;
                        // The default dispatcher is added only when the context is not already it
                        // and carries no interceptor.
                        l7.h_2 coroutineContext = newContext != defaultDispatcher && newContext.u(interceptorKey) == null
                                ? newContext.r(defaultDispatcher)
                                : newContext;
                        va.a_2 coroutine = new va.g1_2(coroutineContext, true);
                        coroutine.a0(start, coroutine, block);
                        while (true) {
                            AtomicReferenceFieldUpdater stateUpdater = va.a1_2.p;
                            // Loops until the job state is no longer a va.q0_2; a va.o_2 state
                            // rethrows its stored error, and any other state becomes the result.
                            if (!(stateUpdater.get(job) instanceof va.q0_2)) {
                                Object state = stateUpdater.get(job);
                                if (state instanceof va.q0_2) {
                                    throw new IllegalStateException("This job has not completed yet");
                                }
                                if (state instanceof va.o_2) {
                                    throw ((va.o_2) state).a;
                                }
                                return va.v_2.v(state);
                            }
                            try {
                                // Lets the checked InterruptedException be caught below.
                                if (false) {
                                    throw (InterruptedException) null;
                                }
                                return va.v_2.t(interceptor, new ac.l0_2(job, null, 3));
                            } catch (InterruptedException ex) {
                                // An interrupt does not end the wait; the loop rechecks the job
                                // state.
                                continue;
                            }
                        }
                    }
                case 5:
                    {
                        a.a_2.Q(obj);
                        String filter = (String) u;
                        ArrayList stationsList = (ArrayList) captured;
                        ArrayList matches = new ArrayList<>();
                        // The result is a new list in original order; stationsList is not changed,
                        // and an empty input yields an empty result.
                        for (Object station : stationsList) {
                            if (ta.k.K0(((radio.RadioStation) station).getName(), filter, true)) {
                                matches.add(station);
                            }
                        }
                        return matches;
                    }
                case 6:
                    {
                        a.a_2.Q(obj);
                        radio.FilterDispatcher filterDispatcher = ((app.radio.list.BrowserViewModel) u).database.filterDispatcher();
                        radio.data.StationsQuery stationsQuery = (radio.data.StationsQuery) captured;
                        radio.StatsCollector statsCollector = (radio.StatsCollector) filterDispatcher;
                        long count = ((Number) e5.z_2.K(statsCollector.database, false, true,
                                new ac.v_2(15, statsCollector, stationsQuery))).longValue();
                        return new Long(count);
                    }
                case 7:
                    {
                        a.a_2.Q(obj);
                        app.startup.UpdateChecker updateChecker = (app.startup.UpdateChecker) u;
                        // checkJob is cleared for every result kind before anything else runs.
                        updateChecker.checkJob = null;
                        app.startup.UpdateResult updateResult = (app.startup.UpdateResult) captured;
                        if (updateResult instanceof app.startup.UpdateSuccessResult) {
                            Date checkTime = updateResult.checkTime;
                            app.startup.VersionInfo versionInfo = ((app.startup.UpdateSuccessResult) updateResult).versionInfo;
                            JSONObject json;
                            if (versionInfo != null) {
                                json = new JSONObject();
                                // JSONObject.put with a null value removes the key, so null fields
                                // are left out rather than written as null.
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
                                json = null;
                            }
                            // A success with no version info is still recorded as true, with a
                            // null JSON.
                            app.AppServices.executor().execute(new app.startup.UpdateCheckRunnable(updateChecker, json, checkTime, true, null));
                            // Periodic checks are rescheduled only after a success.
                            updateChecker.schedulePeriodicCheck();
                        } else {
                            if (!(updateResult instanceof app.startup.UpdateFailureResult)) {
                                // Only success and failure results are accepted; any other subtype
                                // throws.
                                throw new androidx.fragment.app.i0_2(0);
                            }
                            Date checkTime = updateResult.checkTime;
                            String failReason = ((app.startup.UpdateFailureResult) updateResult).failReason;
                            app.AppServices.executor().execute(new app.startup.UpdateCheckRunnable(updateChecker, null, checkTime, false, failReason));
                        }
                        app.startup.UpdateChecker.onCheckResult(updateChecker, updateResult);
                        return unit;
                    }
                case 8:
                    {
                        a.a_2.Q(obj);
                        AppDatabase db = (AppDatabase) u;
                        kotlin.jvm.functions.Function1 action = (kotlin.jvm.functions.Function1) captured;
                        Object valResult;
                        try {
                            // A Throwable from the action never escapes; both outcomes come back
                            // wrapped in h7.k.
                            valResult = action.invoke(db);
                        } catch (Throwable exception) {
                            valResult = a.a_2.n(exception);
                        }
                        return new h7.k(valResult);
                    }
                default:
                    {
                        a.a_2.Q(obj);
                        app.migration.MigrationRunner.instance.setState(app.migration.MigrationState.Checking);
                        ContextWrapper contextWrapper = (ContextWrapper) u;
                        AppDatabase database = (AppDatabase) captured;
                        PlayerStateHolder executor = app.migration.MigrationRunner.executor;
                        Object flagResult;
                        try {
                            flagResult = (FlagData) e5.z_2.K(database.flagDao().database, true, false, new update.DbQuery(3));
                        } catch (Throwable exception) {
                            flagResult = a.a_2.n(exception);
                        }
                        Throwable flagError = h7.k.a(flagResult);
                        // A query failure is kept as a failure; otherwise the flag counts as
                        // present when a row came back.
                        Object flagExists = flagError == null ? Boolean.valueOf((FlagData) flagResult != null) : a.a_2.n(flagError);
                        h7.k flagCheck = new h7.k(flagExists);
                        executor.primary = flagCheck;
                        // The legacy file is probed only when the flag check is false; a failed
                        // check skips the probe.
                        if (results.ResultChecks.isFalse(flagCheck)) {
                            Object legacyResult;
                            try {
                                legacyResult = contextWrapper.getDatabasePath("servers_db.sqlite").exists();
                            } catch (Throwable exception) {
                                legacyResult = a.a_2.n(exception);
                            }
                            Throwable legacyError = h7.k.a(legacyResult);
                            Object legacyExists = legacyError == null ? (Boolean) legacyResult : a.a_2.n(legacyError);
                            h7.k legacyCheck = new h7.k(legacyExists);
                            executor.legacyDbFound = legacyCheck;
                            if (results.ResultChecks.isTrue(legacyCheck)) {
                                String tag = app.migration.MigrationRunner.TAG;
                                SQLiteOpenHelper helper = new ServerDatabaseHelper(contextWrapper);
                                Object emptyResult;
                                try {
                                    long queryNumEntries;
                                    // try-with-resources closes the database, and helper.close in
                                    // finally runs even after a failed query.
                                    try (SQLiteDatabase readableDatabase = helper.getReadableDatabase()) {
                                        queryNumEntries = DatabaseUtils.queryNumEntries(readableDatabase, "server");
                                    }
                                    emptyResult = queryNumEntries == 0L;
                                } catch (Exception exception) {
                                    emptyResult = a.a_2.n(exception);
                                } finally {
                                    try {
                                        helper.close();
                                    } catch (Exception exception) {
                                        Log.e(tag, "failed when trying to close legacy db", exception);
                                    }
                                }
                                executor.legacyDbEmpty = new h7.k(emptyResult);
                            }
                        }
                        if (executor.needsMigration()) {
                            app.migration.MigrationRunner.instance.setState(app.migration.MigrationState.Running);
                            PlayerStateHolder migrationStatus;
                            migration.LegacyMigrator migrator = new migration.LegacyMigrator(contextWrapper, database,
                                    migrationStatus = app.migration.MigrationRunner.executor);
                            h7.k migrationResult;
                            try {
                                legacy.LegacyData legacyData = migrator.readLegacyData();
                                // Invalid data or an empty server list leaves migrationResult
                                // null, marking neither success nor failure.
                                if (!legacyData.valid || legacyData.servers.isEmpty()) {
                                    legacyData = null;
                                }
                                if (legacyData != null) {
                                    migrator.servers = legacyData.servers;
                                    // These steps run in this order; a throw in any of them skips
                                    // the rest and is stored as the result.
                                    migrator.prepare();
                                    migrator.migrateData();
                                    migrator.finish();
                                    migrator.cleanUp();
                                    Boolean migrated = Boolean.TRUE;
                                    migrationResult = new h7.k(migrated);
                                } else {
                                    migrationResult = null;
                                }
                            } catch (Throwable exception) {
                                h7.j_2 failure = a.a_2.n(exception);
                                migrationResult = new h7.k(failure);
                            }
                            migrationStatus.migrationResult = migrationResult;
                        }
                        PlayerStateHolder currentStatus = app.migration.MigrationRunner.executor;
                        // A flag row is written whenever the flag was not positively found,
                        // including after a failed check.
                        if (!results.ResultChecks.isTrue((h7.k) currentStatus.primary)) {
                            FlagData flagData = new FlagData(null, "db migration", 0L, currentStatus.toString(), null, 832,
                                    Integer.valueOf(!currentStatus.isMigrationComplete() ? 1 : 0), 21, null);
                            Object insertResult;
                            try {
                                app.db.server.FlagDao flagDao = database.flagDao();
                                insertResult = ((Number) e5.z_2.K(flagDao.database, false, true,
                                        new flags.FlagDaoTask(0, flagDao, flagData))).longValue();
                            } catch (Throwable exception) {
                                insertResult = a.a_2.n(exception);
                            }
                            Throwable insertError = h7.k.a(insertResult);
                            // Insert errors are dropped; the run continues to the end either way.
                            if (insertError == null) {
                                ((Number) insertResult).longValue();
                            } else {
                                a.a_2.n(insertError);
                            }
                        }
                        app.migration.MigrationRunner migrationRunner = app.migration.MigrationRunner.instance;
                        PlayerStateHolder finalStatus = app.migration.MigrationRunner.executor;
                        // Server list loading starts only when migration reports complete.
                        if (finalStatus.isMigrationComplete()) {
                            ServerList serverList = app.AppServices.serverList();
                            serverList.setState(ServerState.Loading);
                            va.v_2.q(serverList.scope, null, null, new ac.l0_2(serverList, null, 7), 3);
                        }
                        // Done is set on every path that reaches here, whether or not anything
                        // migrated.
                        migrationRunner.setState(app.migration.MigrationState.Done);
                        finalStatus.toString();
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables unchanged instead of wrapping them.
            throw rethrow(thrown);
        }
    }

    public q_2(Object firstArg, Object secondArg, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        t = kind;
        u = firstArg;
        v = secondArg;
    }

    /**
     * Fixes kind 4; the block is kept in v, and u stays unset until n.
     */
    public q_2(kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        t = 4;
        v = (n7.i_2) block;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
