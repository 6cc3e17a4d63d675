/*
 * Wraps one ServerInfo for ServerAdapter. It can run a ConnectionTester against the server,
 * reports whether that tester is connected, and defines the sort order of the adapter's rows. As
 * the tester's PlayerEventListener, it forwards most events to the adapter's ServerCallbacks,
 * posting each to the main thread; queue-cleared and song-added events are ignored.
 */
package software.pelvivia.android.mpd.server;

import android.os.Handler;
import android.os.Looper;

import health.HealthCounters;

import java.text.Collator;

import app.ui4.TextUtils2;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class ServerItem implements PlayerEventListener, Comparable {
    public final ServerAdapter adapter;
    public final Collator collator;
    /**
     * Null when no test is running; ServerAdapter nulls it after stopping a tester.
     */
    public ConnectionTester connection;

    public final ServerInfo serverInfo;
    // The tester reports connection events on the selector thread; the list and the screen hear
    // of them on the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerItem(ServerAdapter adapter, ServerInfo serverInfo) {
        this.adapter = adapter;
        this.collator = TextUtils2.collator();
        this.serverInfo = serverInfo;
    }

    /**
     * False without a tester; otherwise true only when the tester's connection maps to
     * ConnectionState.Connected.
     */
    public final boolean isConnected() {
        boolean result = false;

        ConnectionTester c = this.connection;

        if (c != null) {
            int instanceCount = MpdServer.instanceCount;
            result = ServerUtils.connectionStateOf(c.connection) == ConnectionState.Connected;
        }

        return result;
    }

    public final void connect(boolean recheck) {
        ServerAdapter adapter = this.adapter;

        // Nothing starts unless a scan is running and no tester exists yet.
        if (adapter.scanning && this.connection == null) {
            ServerInfo si = serverInfo;
            long serverId = si.id;
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            MpdServer any = WidgetHelpers.getApp().getCachedServer(serverId);
            // A new test is needed when no server is cached for this id, when recheck is set, or
            // when the cached server's health counters are stale. For example, a cached server
            // with fresh counters and recheck false is left alone.
            if (any == null || recheck || any.healthCounters.isStale()) {
                ConnectionTester tester = new ConnectionTester(adapter.context, adapter.settings, si);

                this.connection = tester;
                tester.listener = this;
                tester.start();
            }
        }
    }

    /**
     * Orders rows as follows. With sortByActive, the current server comes first. Next, when
     * sortByConnection is set, connected items come before unconnected ones. Then the more recent
     * lastUsed comes first, and ties fall back to collated display name. For example, two
     * unconnected servers with lastUsed 20 and 10 sort 20 first.
     */
    @Override
    public final int compareTo(Object o) {
        int r;

        ServerItem other = (ServerItem) o;
        ServerAdapter a = adapter;
        ServerInfo si = serverInfo;

        boolean thisActive;
        int result;

        compare:
        {
            if (a.sortByActive) {
                long curr = ((ServerCallbacks) a.service).getPosition();
                if (si.id == curr) {
                    thisActive = true;
                } else {
                    thisActive = false;
                }

                boolean otherActive;
                if (other.serverInfo.id == curr) {
                    otherActive = true;
                } else {
                    otherActive = false;
                }

                // When either side is current, the result is settled here and the later rules are
                // skipped.
                if (thisActive || otherActive) {
                    if (thisActive == otherActive) {
                        result = 0;
                    } else if (thisActive) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                    break compare;
                }
            }

            if (a.sortByConnection && this.isConnected() != other.isConnected()) {
                if (this.isConnected()) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else {
                long tsi = si.lastUsed;
                long tother = other.serverInfo.lastUsed;
                if (tsi == tother) {
                    String thisName = si.getDisplayName();
                    String otherName = other.serverInfo.getDisplayName();
                    r = this.collator.compare(thisName, otherName);
                } else if (tsi > tother) {
                    r = -1;
                } else {
                    r = 1;
                }

                result = r;
            }
        }

        return result;
    }

    @Override
    public void onSongPositionChanged(ConnectionTester c, long position) {
        mainHandler.post(() -> ((ServerCallbacks) this.adapter.service).seek(c, position));
    }

    /**
     * Ignored: these events change nothing in the list.
     */
    @Override
    public void onQueueCleared(ConnectionTester c) {
    }

    @Override
    public void onSongAdded(ConnectionTester c) {
    }

    @Override
    public void onSongChanged(ConnectionTester c) {
        mainHandler.post(() -> ((ServerCallbacks) this.adapter.service).remove(c));
    }

    @Override
    public void onSongSelected(ConnectionTester c) {
        mainHandler.post(() -> ((ServerCallbacks) this.adapter.service).add(c));
    }

    @Override
    public void onSongMoved(ConnectionTester c, ConnectionState connection) {
        ServerAdapter adapter = this.adapter;
        // The visible list is rebuilt and re-sorted before replace is called, both on the main
        // thread.
        mainHandler.post(() -> {
        adapter.refreshVisible();
        ((ServerCallbacks) adapter.service).replace(c, connection);
        });
    }

    @Override
    public void onSongDeleted(ConnectionTester c) {
        mainHandler.post(() -> ((ServerCallbacks) this.adapter.service).move(c));
    }
}
