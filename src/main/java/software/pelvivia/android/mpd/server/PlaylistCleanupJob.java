/*
 * Coroutine body that passes a server id and a list of playlists to the playlist database's
 * deleteMissingPlaylists. create copies the repository, server id and list into a new job bound to
 * the given continuation. invoke builds that job, runs its invokeSuspend directly and returns
 * Unit. Any Exception from the database call is logged with the server id and swallowed, so
 * database errors do not fail the job.
 */
package software.pelvivia.android.mpd.server;

import android.util.Log;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class PlaylistCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList playlists;
    public final ServerList repository;
    public final long serverId;

    public PlaylistCleanupJob(ServerList repository, long serverId, ArrayList playlists, Continuation completion) {
        // Arity 2 matches the (scope, continuation) arguments that Function2 receives.
        super(2, completion);
        this.repository = repository;
        this.serverId = serverId;
        this.playlists = playlists;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        long serverId = this.serverId;
        ArrayList playlists = this.playlists;
        return new PlaylistCleanupJob(repository, serverId, playlists, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        PlaylistCleanupJob job = (PlaylistCleanupJob) create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The value returned by invokeSuspend is discarded, and Unit is returned instead.
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        long serverId = this.serverId;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any database work starts.
        ResultKt.throwOnFailure(result);
        try {
            repository.database.getPlaylistDatabase().deleteMissingPlaylists(serverId, this.playlists);
        } catch (Exception e) {
            Log.e("s2", "Failed to cleanup playlists for server id = " + serverId, e);
        }
        return Unit.INSTANCE;
    }

}
