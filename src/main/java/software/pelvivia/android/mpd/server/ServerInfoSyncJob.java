/*
 * Coroutine body that writes a ServerInfo through the repository's server client: mode 0 inserts
 * it, and any other mode updates it. create clones the job for a new continuation and collapses
 * the mode to 0 or 1. invoke runs the clone's invokeSuspend at once and returns its value, which
 * is whatever insertServer or updateServer returns. No exceptions are caught, so database failures
 * reach the caller.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.ServerRepository;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ServerInfoSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 means insert; every other value means update.
     */
    public final int mode;
    public final ServerList repository;
    public final ServerInfo serverInfo;

    public ServerInfoSyncJob(ServerList repository, ServerInfo serverInfo, Continuation completion, int mode) {
        // Arity 2 matches the (scope, continuation) arguments that Function2 receives.
        super(2, completion);
        this.mode = mode;
        this.repository = repository;
        this.serverInfo = serverInfo;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (mode) {
            case 0: {
                ServerInfo serverInfo = this.serverInfo;
                return new ServerInfoSyncJob(repository, serverInfo, completion, 0);
            }
            default: {
                ServerInfo serverInfo = this.serverInfo;
                // Any non-zero mode is normalized to 1, which invokeSuspend treats as an update.
                return new ServerInfoSyncJob(repository, serverInfo, completion, 1);
            }
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int mode = this.mode;
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        switch (mode) {
            case 0:
                // Both branches act alike; the mode takes effect inside invokeSuspend, not here.
                return ((ServerInfoSyncJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ServerInfoSyncJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.mode;
        ServerInfo serverInfo = this.serverInfo;
        ServerList repository = this.repository;
        switch (mode) {
            case 0: {
                CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // A failed resume result is rethrown before the database is touched.
                ResultKt.throwOnFailure(result);
                return ((ServerRepository) repository.database.getClient()).insertServer(serverInfo);
            }
            default: {
                CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                return ((ServerRepository) repository.database.getClient()).updateServer(serverInfo);
            }
        }
    }
}
