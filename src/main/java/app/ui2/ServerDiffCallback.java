/*
 * Forwards SortedList change events to a RecyclerView adapter for two kinds of server rows, chosen
 * by action. The adapter constructor sets action 0: rows are ServerItem2, positions pass through
 * unchanged, and the adapter must not be null. The no-argument constructor sets action 1: rows are
 * ServerItem, the adapter is assigned later, and every position is shifted before forwarding. In
 * that mode, events that arrive while the adapter is still null are dropped. In both modes rows
 * are matched by server id and ordered by the items' own comparison methods.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.albumart.NavigationListAdapter;
import software.pelvivia.android.mpd.server.ServerInfo;
import kotlin.jvm.internal.Intrinsics;

public final class ServerDiffCallback extends SortedList.Callback<Object> {
    /**
     * 0 means ServerItem2 rows with a fixed adapter; any other value means ServerItem rows in the
     * navigation list.
     */
    public final int action;
    /**
     * Public and mutable so the navigation list can attach its adapter after construction. In
     * action 1 it must be a NavigationListAdapter, because every forward casts it.
     */
    public RecyclerView.Adapter adapter;

    public ServerDiffCallback() {
        super();
        this.action = 1;
    }

    // In the navigation list, list positions are offset by four in the adapter.
    @Override
    public final void onRemoved(int position, int count) {
        switch (this.action) {
            case 0:
                // In action 0 the adapter is guaranteed non-null by the constructor check, so no
                // null test is made here.
                this.adapter.notifyItemRangeRemoved(position, count);
                break;
            default:
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.adapter;
                if (navigationListAdapter != null) {
                    // For example, removing 2 items at list position 1 notifies adapter positions
                    // 5 and 6.
                    navigationListAdapter.notifyItemRangeRemoved(position + 4, count);
                }
                break;
        }
    }

    @Override
    public final void onMoved(int fromPosition, int toPosition) {
        switch (this.action) {
            case 0:
                this.adapter.notifyItemMoved(fromPosition, toPosition);
                break;
            default:
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.adapter;
                if (navigationListAdapter != null) {
                    // For example, a move from list position 0 to 3 is reported as adapter
                    // positions 4 to 7.
                    navigationListAdapter.notifyItemMoved(fromPosition + 4, toPosition + 4);
                }
                break;
        }
    }

    @Override
    public final void onInserted(int position, int count) {
        switch (this.action) {
            case 0:
                this.adapter.notifyItemRangeInserted(position, count);
                break;
            default:
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.adapter;
                if (navigationListAdapter != null) {
                    navigationListAdapter.notifyItemRangeInserted(position + 4, count);
                }
                break;
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.action) {
            case 0:
                ServerItem2 first = (ServerItem2) obj;
                ServerItem2 second = (ServerItem2) obj2;
                Intrinsics.checkNotNullParameter(first, "o1");
                Intrinsics.checkNotNullParameter(second, "o2");
                // Sort order comes from ServerItem2.compareWith, which depends on connection
                // state, last use and display name.
                return first.compareWith(second);
            default:
                ServerItem item = (ServerItem) obj;
                ServerItem otherItem = (ServerItem) obj2;
                Intrinsics.checkNotNullParameter(item, "item1");
                Intrinsics.checkNotNullParameter(otherItem, "item2");
                return item.compareItems(otherItem);
        }
    }

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        switch (this.action) {
            case 0:
                ServerItem2 oldServer = (ServerItem2) obj;
                ServerItem2 newServer = (ServerItem2) obj2;
                Intrinsics.checkNotNullParameter(oldServer, "oldItem");
                Intrinsics.checkNotNullParameter(newServer, "newItem");
                ServerInfo serverInfo = oldServer.serverInfo;
                ServerInfo serverInfo2 = newServer.serverInfo;
                // ServerItem2 rows count as unchanged only when connection state, error kind, host
                // and case-insensitive name all match. Selection is not compared in this mode, so
                // a selection change alone does not make SortedList report a change.
                if (oldServer.connectionState == newServer.connectionState && oldServer.mode == newServer.mode && serverInfo.isSameHost(serverInfo2) && serverInfo.name.equalsIgnoreCase(serverInfo2.name)) {
                    return true;
                }
                break;
            default:
                ServerItem oldItem = (ServerItem) obj;
                ServerItem newItem = (ServerItem) obj2;
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");
                ServerInfo serverInfo3 = oldItem.serverInfo;
                ServerInfo serverInfo4 = newItem.serverInfo;
                // ServerItem rows also compare the selected flag, so toggling selection alone is
                // reported as a content change.
                if (oldItem.selected == newItem.selected && oldItem.connectionState == newItem.connectionState && serverInfo3.isSameHost(serverInfo4) && serverInfo3.name.equalsIgnoreCase(serverInfo4.name)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        switch (this.action) {
            case 0:
                ServerItem2 first = (ServerItem2) obj;
                ServerItem2 second = (ServerItem2) obj2;
                Intrinsics.checkNotNullParameter(first, "item1");
                Intrinsics.checkNotNullParameter(second, "item2");
                // Identity is the server id alone, so SortedList treats a new object with the same
                // id as the same row rather than a new one.
                return first.serverInfo.id == second.serverInfo.id;
            default:
                ServerItem item = (ServerItem) obj;
                ServerItem otherItem = (ServerItem) obj2;
                Intrinsics.checkNotNullParameter(item, "item1");
                Intrinsics.checkNotNullParameter(otherItem, "item2");
                return item.serverInfo.id == otherItem.serverInfo.id;
        }
    }

    @Override
    public final void onChanged(int position, int count) {
        switch (this.action) {
            case 0:
                // Without a payload, the adapter rebinds the rows fully.
                this.adapter.notifyItemRangeChanged(position, count, null);
                break;
            default:
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.adapter;
                if (navigationListAdapter != null) {
                    navigationListAdapter.notifyItemRangeChanged(position + 4, count, null);
                }
                break;
        }
    }

    /**
     * Action 0 needs the adapter up front; a null adapter fails the Kotlin parameter check here.
     */
    public ServerDiffCallback(RecyclerView.Adapter adapter) {
        super();
        this.action = 0;
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        switch (this.action) {
            case 0:
                this.adapter.notifyItemRangeChanged(position, count, payload);
                break;
            default:
                // In action 1, the base Callback passes this to onChanged(position, count), so the
                // four-position offset is still applied.
                super.onChanged(position, count, payload);
                break;
        }
    }
}
