/*
 * Keeps the navigation drawer's server rows in step with server-list events. In the Servers view,
 * one event refreshes an existing row from the new info and another removes a row after stopping
 * its connection tester. A third builds a new row, registers it by id, adds it to the sorted list
 * and starts its connection test. In the Navigation view, only a change to the drawer's current
 * server matters, and it rebuilds the navigation items. serverEntries (keyed by server id) and
 * serverList hold the same ServerItem objects, so both must be updated together.
 */
package app.ui2;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.MpdStateListener;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import kotlin.jvm.internal.Intrinsics;

public final class ServerChangeListener implements MpdStateListener {
    public final NavigationDrawerFragment owner;

    public ServerChangeListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.owner = navigationDrawerFragment;
    }

    @Override
    public final void onItemAdded(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        NavigationDrawerFragment navigationDrawerFragment = this.owner;
        ViewType viewType = navigationDrawerFragment.viewType;
        if (viewType == ViewType.Servers) {
            // The lookup is by server id; an unknown id is logged and the event dropped.
            ServerItem serverItem = (ServerItem) navigationDrawerFragment.serverEntries.get(serverInfo.id);
            if (serverItem == null) {
                Log.e("q3", "onServerChanged: server not found " + serverInfo);
                return;
            }
            SortedList sortedList = serverItem.owner.serverList;
            if (sortedList != null) {
                int index = sortedList.indexOf(serverItem);
                if (index == -1) {
                    Throwable th = new Throwable("Here:");
                    StringBuilder sb = new StringBuilder("Server info not in list: ");
                    sb.append(serverInfo);
                    Log.e("q3", sb.toString(), th);
                } else {
                    // The new info is copied into the existing item before updateItemAt.
                    // SortedList treats the same instance as changed, so the row is redrawn and
                    // moved if its sort key changed.
                    serverItem.serverInfo.copyFrom(serverInfo);
                    sortedList.updateItemAt(index, serverItem);
                }
            }
            // When the changed server is the one the drawer is showing, adapter position 0 is
            // redrawn as well.
            if (navigationDrawerFragment.serverId != serverInfo.id) {
                return;
            }
            RecyclerView.Adapter adapter = navigationDrawerFragment.adapter;
            if (adapter != null) {
                adapter.notifyItemChanged(0);
                return;
            }
            return;
        }
        // In the Navigation view, only the current server's change matters, and the whole item
        // list is rebuilt rather than patched.
        if (viewType == ViewType.Navigation && navigationDrawerFragment.serverId == serverInfo.id) {
            navigationDrawerFragment.buildNavigationItems();
        }
    }

    @Override
    public final void onItemRemoved(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        NavigationDrawerFragment navigationDrawerFragment = this.owner;
        if (navigationDrawerFragment.viewType != ViewType.Servers) {
            return;
        }
        ServerItem serverItem = (ServerItem) navigationDrawerFragment.serverEntries.get(serverInfo.id);
        if (serverItem != null) {
            ConnectionTester connectionTester = serverItem.connectionTester;
            if (connectionTester != null) {
                // The listener is cleared before stop so the tester's final events do not reach a
                // row that is being removed.
                connectionTester.listener = null;
                connectionTester.stop();
                serverItem.connectionTester = null;
            }
            SortedList sortedList = navigationDrawerFragment.serverList;
            if (sortedList != null) {
                sortedList.remove(serverItem);
            }
            // Removing the map entry last keeps lookups by id working until the row has left the
            // list.
            navigationDrawerFragment.serverEntries.remove(Long.valueOf(serverInfo.id));
        }
    }

    @Override
    public final void onItemUpdated(ServerInfo serverInfo) {
        Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");
        NavigationDrawerFragment navigationDrawerFragment = this.owner;
        if (navigationDrawerFragment.viewType != ViewType.Servers) {
            return;
        }
        ServerItem serverItem = new ServerItem(navigationDrawerFragment, serverInfo, navigationDrawerFragment.serverClickAction);
        // put replaces any item already stored under this id.
        navigationDrawerFragment.serverEntries.put(serverInfo.id, serverItem);
        SortedList sortedList = navigationDrawerFragment.serverList;
        if (sortedList != null) {
            sortedList.add(serverItem);
        }
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        // The connection starts even when serverList is null.
        serverItem.startConnectionTest(mpdStandaloneApp.getSelectorLoop());
    }

    @Override
    public final void onStatusChanged(ServerList serverList) {
    }
}
