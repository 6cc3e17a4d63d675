/*
 * A row in the navigation drawer's server list that holds its own ServerInfo and the connection
 * state reported by a ConnectionTester. compareItems gives the order the owner's SortedList keeps:
 * selected rows first, then connected ones, then the most recently used, then display names by
 * collator. Each of the first three criteria applies only when its owner flag is on. The tester's
 * state reaches the row through onSongMoved, which hops to the main thread, stores the state and
 * lets the list move the row. The other listener callbacks do nothing.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.text.Collator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import app.net.stream.SelectorLoop;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.PlayerEventListener;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerSelectionItemView;
import software.pelvivia.android.mpd.server.ServerUtils;
import app.ui4.TextUtils2;

public final class ServerItem
        extends SelectableRow
        implements PlayerEventListener, Comparable<ServerItem> {
    public final ServerInfo serverInfo = new ServerInfo();
    public final Collator collator;
    public final NavigationDrawerFragment owner;
    public ConnectionTester connectionTester;
    /**
     * Starts Disconnected, changes only in onSongMoved and feeds the ordering; the bound view
     * reads the tester instead.
     */
    public ConnectionState connectionState;

    // The tester reports connection events on the selector thread; the row and its list change on
    // the main thread.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ServerItem(final NavigationDrawerFragment owner,
                      final ServerInfo serverInfo, final BrowseActionCallback handler) {
        //noinspection MagicConstant
        super(serverInfo.id + (1 << 29), 2, handler);

        this.collator = TextUtils2.collator();
        this.connectionState = ConnectionState.Disconnected;
        this.owner = owner;

        this.serverInfo.copyFrom(serverInfo);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh) {
        super.bindViewHolder(vh);

        View itemView = vh.itemView;

        ServerSelectionItemView itemViewInflated;

        if (itemView instanceof ServerSelectionItemView) {
            itemViewInflated = (ServerSelectionItemView) itemView;
        } else
            itemViewInflated = null;

        if (itemViewInflated != null) {
            ConnectionState connectionState;

            // The view gets the state of the tester's live connection, or Disconnected when no
            // test has started, not the connectionState field.
            if (this.connectionTester != null) {
                connectionState = ServerUtils.connectionStateOf(this.connectionTester.connection);
            } else
                connectionState = ConnectionState.Disconnected;

            long serverId = owner.serverId;

            itemViewInflated.bind(
                    this.serverInfo,
                    connectionState,
                    serverId
            );
        }
    }

    /**
     * A negative result sorts this row first. With lastUsed 100 here and 200 in other, 200 > 100
     * gives 1, and the newer other row comes first.
     */
    public int compareItems(ServerItem other) {
        ServerInfo serverInfo = other.serverInfo;

        if (this == other) {
            return 0;
        } else {
            NavigationDrawerFragment sf = this.owner;
            int x;

            if (sf.getNavigationEnabled()) {
                boolean selected = this.selected;
                // The XOR is true only when exactly one row is selected; the selected one then
                // sorts first.
                if (other.selected ^ selected) {
                    x = other.selected ? 1 : -1;

                    return x;
                }
            }

            if (sf.getServersEnabled()) {
                if ((this.connectionState == ConnectionState.Connected ? 1 : 0) !=
                        (other.connectionState == ConnectionState.Connected ? 1 : 0)
                ) {
                    x = other.connectionState == ConnectionState.Connected ? 1 : -1;

                    return x;
                }
            }

            if (sf.getHeaderEnabled()) {
                long l = this.serverInfo.lastUsed;
                long m = serverInfo.lastUsed;
                if (l != m) {
                    x = m > l ? 1 : -1;

                    return x;
                }
            }

            String name = this.serverInfo.getDisplayName();
            String otherName = serverInfo.getDisplayName();

            // Rows equal on every enabled criterion fall back to locale-aware name order from the
            // collator.
            return this.collator.compare(name, otherName);
        }
    }

    @Override
    public int compareTo(ServerItem key) {
        return this.compareItems(key);
    }

    @Override
    public void onSongPositionChanged(ConnectionTester tester, long value) {
    }

    @Override
    public void onSongDeleted(ConnectionTester tester) {
    }

    @Override
    public void onSongAdded(ConnectionTester tester) {
    }

    @Override
    public void onSongSelected(ConnectionTester tester) {
    }

    @Override
    public void onSongChanged(ConnectionTester tester) {
    }

    @Override
    public void onQueueCleared(ConnectionTester tester) {
    }

    @Override
    public void onSongMoved(ConnectionTester tester, ConnectionState state) {
        // Tester events can arrive off the main thread; the method reposts itself with the same
        // arguments so the list is touched only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onSongMoved(tester, state));
            return;
        }
        SortedList list = this.owner.serverList;
        if (list == null) {
            return;
        }

        // indexOf searches with the current ordering, so the row is found before connectionState
        // changes; updateItemAt then moves it if the new state changes its place.
        int index = list.indexOf(this);

        if (index == -1) {
            // A row missing from the list is logged with a stack trace, and its state is left
            // unchanged.
            Log.e("q3", "Server info not in list: " + this, new Throwable("Here:"));
        } else {
            this.connectionState = state;
            list.updateItemAt(index, this);
        }
    }

    public void startConnectionTest(SelectorLoop selectorThread) {
        Context context = this.owner.getContext();

        // Only one tester per row: later calls do nothing while one exists, and none starts
        // without a context or while the owner is inactive.
        if (context != null && this.connectionTester == null && this.owner.active) {
            ConnectionTester tester = new ConnectionTester(context, selectorThread, this.serverInfo);
            // The listener is set before start so the tester has it from its first event.
            tester.listener = this;
            tester.start();
            this.connectionTester = tester;
        }
    }

    @Override
    public String toString() {
        long itemId = this.itemId;
        boolean selected = this.selected;
        ServerInfo info = this.serverInfo;
        ConnectionTester tester = this.connectionTester;
        String state = this.connectionState.getLabel();

        return "ServerItem { mItemId = " + itemId + ", mSelected = " + selected + ", mServerInfo = " + info + ", mConnectionTester = " + tester + ", mConnectionState = " + state + " }";
    }
}
