/*
 * A Function0 whose invoke runs one of several server operations, chosen by kind, on id and an
 * untyped payload. Kinds 0 and 1 run blocking Room queries on the ServerList database, and any
 * other kind deletes a server through a ServersFragment. Any Throwable, checked ones included, is
 * rethrown unchanged through sneakyThrow.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.DBUtil;
import app.errors.NotFoundException;
import app.tasks2.DatabaseQuery;
import app.ui2.ServersFragment;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.db.PresetData;

public final class ServerDataLoader implements Function0<Object> {
    /**
     * 0 loads one PresetData, 1 loads a List, and any other value deletes the server.
     */
    public final int kind;
    public final Object payload;
    public final long id;

    /**
     * payload must be a ServerList for kinds 0 and 1 and a ServersFragment otherwise; a mismatch
     * ends in ClassCastException.
     */
    public ServerDataLoader(int kind, long id, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        try {
            int kind = this.kind;
            long id = this.id;
            Object payload = this.payload;
            switch (kind) {
                case 0:
                    AppDatabase database = ((ServerList) payload).database;

                    // Blocks the calling thread until the query returns; a missing preset becomes
                    // NotFoundException(id).
                    PresetData preset = (PresetData) DBUtil.performBlocking(database, true, false, new DatabaseQuery(8, id));
                    if (preset == null) {
                        throw new NotFoundException(id);
                    }
                    return preset;
                case 1:
                    AppDatabase db = ((ServerList) payload).database;
                    // Unlike kind 0, the result gets no null check.
                    return (List) DBUtil.performBlocking(db, true, false, new DatabaseQuery(7, id));
                default:
                    // Deleting waits on androidx.lifecycle.m0_2 (kind 15); apart, so kinds 0 and 1
                    // run meanwhile.
                    return deleteServer(id, payload);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears the delete dialog, then launches the deletion on servers.scope and returns Unit
     * without waiting for it to finish; an uninitialized mServers throws first.
     */
    private static Object deleteServer(long id, Object payload) {
        ServersFragment fragment = (ServersFragment) payload;
        fragment.setDeleteDialog(null);
        ServerList servers = fragment.mServers;
        if (servers == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mServers");
            throw null;
        }

        // The deletion takes a list of ids; here it holds only this one.
        ArrayList serverIdsToDelete = CollectionsKt.arrayListOf(new Long[] {id});
        androidx.lifecycle.m0_2 deletePresetsBlock = new androidx.lifecycle.m0_2(servers, serverIdsToDelete, null, 15);
        kotlinx.coroutines.BuildersKt.launch(servers.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, deletePresetsBlock);
        return Unit.INSTANCE;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
