/*
 * Holds the app's known servers in memory, mirrors changes into the database repository, and tells
 * MpdStateListener observers about status and per-server changes. Reads and writes of servers
 * synchronize on that list, so lookups may run on any thread. Longer work, such as saving a
 * server, loading partitions or removing servers, is launched as coroutines on scope. Observers
 * registered before or after loading both receive onStatusChanged when the list is or becomes
 * Loaded.
 */
package software.pelvivia.android.mpd.server;

import android.database.Observable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.common.UserAgent;
import app.db.server.IdResult;
import app.db.server.RepoUpdated;
import app.status.AppStatusManager;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.db.AppDatabase;
import widget.WidgetHelpers;

public final class ServerList extends Observable<MpdStateListener> {
    public static final int DEFAULT_FLAGS = 0;
    public final MpdStandaloneApp app;
    /**
     * Guarded by synchronizing on the list itself; every access here does so directly or through
     * findById.
     */
    public final ArrayList<ServerInfo> servers;
    public final AppDatabase database;
    public ServerState state;
    /**
     * Uses a SupervisorJob, so one failed child coroutine does not cancel the others; work starts
     * on the main thread's immediate dispatcher.
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * The default dispatcher, limited to one task at a time.
     */
    public final kotlinx.coroutines.CoroutineDispatcher updates;

    public ServerList(MpdStandaloneApp app) {
        this.app = app;
        this.servers = new ArrayList<>();
        MpdStandaloneApp appInstance = MpdStandaloneApp.instance;
        this.database = WidgetHelpers.getDatabase();
        this.state = ServerState.None;
        kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(job.plus(kotlinx.coroutines.Dispatchers.getMain().getImmediate()));
        this.updates = defaultDispatcher.limitedParallelism(1, null);
    }

    /**
     * Succeeds only if the server is in memory and the repository answers RepoUpdated. An unknown
     * id is logged with a stack trace and returns false. The in-memory list is not touched.
     */
    public final boolean canConnect(ServerInfo si) {
        boolean success;

        var found = findById(si.id);
        if (found == null) {
            Log.e("s2", "server not found id = " + si.id, new Throwable("Here:"));
            success = false;
        } else {
            var result = database.getServerRepository().updateServer(si);
            success = result instanceof RepoUpdated;
        }

        return success;
    }

    /**
     * Id 0 never counts as known, even if a listed server carries it.
     */
    public final boolean hasServerId(long id) {
        return id != 0 && findById(id) != null;
    }

    public final boolean addServer(ServerInfo si) {
        var repo = database.getServerRepository();
        var result = repo.insertServer(si);

        // The repository's new id is written into si before it joins the list; a failed insert
        // leaves the list unchanged. No observer is notified here.
        if (result instanceof IdResult) {
            si.id = ((IdResult) result).id;

            synchronized (servers) {
                servers.add(si);
            }
            return true;
        }
        return false;
    }

    public final void connectServer(ServerInfo si, ServerInfoListener listener,
                                    AppStatusManager status) {
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServerSaveCoroutine(this, listener, si, status, null));
    }

    /**
     * Starts a coroutine on scope that is given the connect function and both handlers.
     */
    public final void loadPartitions(kotlin.jvm.functions.Function0 connectFn, kotlin.jvm.functions.Function1 loadHandler,
                                     kotlin.jvm.functions.Function1 errorHandler) {
        androidx.lifecycle.n0_2 coroutine = new androidx.lifecycle.n0_2(
                this,
                loadHandler,
                errorHandler,
                connectFn,
                null,
                8
        );

        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, coroutine);
    }

    /**
     * The servers with these ids leave the database and the list; the work runs on the list's
     * own scope.
     */
    public final void removeServer(java.util.List<Long> ids) {
        // The ids are copied, so later changes to the caller's list do not reach the coroutine.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new androidx.lifecycle.m0_2(this, new ArrayList<>(ids), null, 15));
    }

    /**
     * An out-of-range position is logged and yields null rather than an exception.
     */
    public final ServerInfo getServerAt(int position) {
        ServerInfo si = null;

        try {
            synchronized (servers) {
                si = servers.get(position);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e("s2", "Bad index", e);
        }

        return si;
    }

    /**
     * Only a real change is stored, and only a change to Loaded reaches observers, via
     * onStatusChanged.
     */
    public final void setState(ServerState s) {
        if (s != state) {
            String tag = UserAgent.USER_AGENT;
            state = s;

            if (s == ServerState.Loaded) {
                // Observers are walked from last to first while mObservers is locked.
                synchronized (this.mObservers) {
                    for (int i = mObservers.size() - 1; i >= 0; i--) {
                        MpdStateListener li =  mObservers.get(i);
                        li.onStatusChanged(this);
                    }
                }
            }
        }
    }

    public final int getServerCount() {
        int s;

        synchronized(servers) {
            s = servers.size();
        }

        return s;
    }

    /**
     * Returns a snapshot holding the same ServerInfo objects; later list changes do not alter it.
     */
    public final ArrayList<ServerInfo> copyServers() {
        ArrayList<ServerInfo> copy;

        synchronized(servers) {
            copy = new ArrayList<>(servers.size());

            Iterator<ServerInfo> it = servers.iterator();

            while(it.hasNext()) {
                ServerInfo si = it.next();
                copy.add(si);
            }
        }

        return copy;
    }

    public final ServerInfo findById(long id) {
        synchronized(servers) {
            for(ServerInfo si : servers) {
                if (si.id == id) {
                    return si;
                }
            }
        }

        return null;
    }

    /**
     * First display-name match, ignoring case.
     */
    public final ServerInfo findByName(String recordName) {
        synchronized(servers) {
            for(ServerInfo si : servers) {
                if (kotlin.text.StringsKt.equals(si.getDisplayName(), recordName, true)) {
                    return si;
                }
            }
        }

        return null;
    }

    public final ServerInfo findEquivalent(ServerInfo e) {
        synchronized(servers) {
            for(ServerInfo si : servers) {
                if (si.isSameHost(e)) {
                    return si;
                }
            }
        }

        return null;
    }

    /**
     * Exact string comparison with getHostAndPort, without normalizing.
     */
    public final ServerInfo findByAddress(String addrStr) {
        synchronized(servers) {
            for(ServerInfo si : servers) {
                if (si.getHostAndPort().equals(addrStr)) {
                    return si;
                }
            }
        }

        return null;
    }

    /**
     * Delivers onItemUpdated to each observer; ServerAdapter then drops any item with this id and
     * appends a new one.
     */
    public final void notifyServerAdded(ServerInfo si) {
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                MpdStateListener li =  mObservers.get(i);
                li.onItemUpdated(si);
            }
        }
    }

    /**
     * Delivers onItemAdded; in ServerAdapter, that only restarts the matching item's tester during
     * a scan.
     */
    public final void notifyServerUpdated(ServerInfo si) {
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                MpdStateListener li =  mObservers.get(i);
                li.onItemAdded(si);
            }
        }
    }

    public static final void notifyServerRemoved(ServerList list, ServerInfo si) {
        synchronized(list.mObservers) {
            for (int i = list.mObservers.size() - 1; i >= 0; i--) {
                MpdStateListener oi = (list.mObservers.get(i));
                oi.onItemRemoved(si);
            }
        }
    }

    /**
     * Registering an observer that is already present makes Observable throw
     * IllegalStateException, which is logged, and no replay happens. A new observer of a Loaded
     * list gets onStatusChanged at once.
     */
    public final void attachObserver(MpdStateListener o) {
        try {
            super.registerObserver(o);

            if (state == ServerState.Loaded) {
                o.onStatusChanged(this);
            }
        } catch (IllegalStateException e) {
            Log.e("s2", "registerObserver failed:", e);
        }
    }

    public final void detachObserver(MpdStateListener o) {
        try {
            super.unregisterObserver(o);
        } catch (IllegalStateException e) {
            Log.e("s2", "unregisterObserver failed:", e);
        }
    }

    /**
     * Routed through attachObserver, so plain registerObserver callers also get the Loaded replay
     * and the logged failure.
     */
    @Override
    public final void registerObserver(MpdStateListener o) {
        attachObserver(o);
    }

    @Override
    public final void unregisterObserver(MpdStateListener o) {
        detachObserver(o);
    }

    /**
     * Null for an unknown id; otherwise the app's server object for this entry.
     */
    public final MpdServer getConnection(long id) {
        MpdServer r = null;

        ServerInfo si = findById(id);
        if (si != null) {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            r = WidgetHelpers.getApp().getServer(si);
        }

        return r;
    }

    /**
     * Uses >=, so among equal lastUsed values the later list entry wins. For example, values 5, 9,
     * 9 pick the third. An empty list gives 0.
     */
    public final long getMostRecentId() {
        ServerInfo result = null;

        synchronized (servers) {
            long lastUsed = 0;

            for(ServerInfo si : servers) {
                if (si.lastUsed >= lastUsed) {
                    lastUsed = si.lastUsed;
                    result = si;
                }
            }
        }

        return result != null? result.id: 0;
    }

    /**
     * Launches a ServerSaveCoroutine on the list's scope for si, with the remaining arguments
     * null.
     */
    public static void refreshServer(ServerList list, ServerInfo si) {
        kotlinx.coroutines.BuildersKt.launch(list.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServerSaveCoroutine(list, si, null, null, null));
    }
}
