/*
 * List adapter that shows known servers and, while scanning, tests connections to them. It
 * observes a ServerList, whose status, add, update and remove events rebuild or edit allItems, the
 * full set of ServerItem wrappers. refreshVisible filters and sorts that set into visibleItems,
 * which backs every adapter method. Each item may own a ConnectionTester, and whenever an item
 * leaves or stops, its tester is detached and stopped first. Scanning is toggled with startScan
 * and stopScan.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.common.UserAgent;
import app.net.stream.SelectorLoop;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public final class ServerAdapter extends BaseAdapter implements MpdStateListener {
    public final Context context;
    public final Object service;
    public final SelectorLoop settings;
    public final ServerList serverList;
    public final ArrayList<ServerItem> allItems;
    public final ArrayList<ServerItem> visibleItems;
    /**
     * Layout inflated by getView; drop-down rows use a fixed layout instead.
     */
    public final int layoutResId;
    public final boolean sortByConnection = true;
    public boolean sortByActive = true;
    public boolean showConnected = true;
    public boolean showPlaybackTime = true;
    public boolean showCurrentAlways = true;

    /**
     * Items start connection testers only while this is true, both here and in ServerItem.connect.
     */
    public boolean scanning = false;

    public ServerAdapter(Context context, ServerCallbacks service, ServerList serverList) {
        super();
        this.context = context;
        this.service = service;
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        this.settings = WidgetHelpers.getApp().selectorThread;
        this.serverList = serverList;
        this.allItems = new ArrayList<>();
        this.visibleItems = new ArrayList<>();

        // If the list is already Loaded, this calls onStatusChanged at once, inside the
        // constructor, so both item lists must be created before it.
        serverList.attachObserver((MpdStateListener)this);

        this.layoutResId = service.getCurrentIndex();
    }

    /**
     * connect(false) skips items that already have a tester or whose cached server is still
     * healthy.
     */
    public final void startScan() {
        String tag = UserAgent.USER_AGENT;
        this.scanning = true;

        for (ServerItem serverItem : allItems) {
            serverItem.connect(false);
        }
    }

    public final void stopScan() {
        String tag = UserAgent.USER_AGENT;
        this.scanning = false;

        for (ServerItem serverItem : allItems) {
            ServerItem item = serverItem;
            ConnectionTester tester = item.connection;
            if (tester != null) {
                // The listener is cleared before stopping and the field is nulled, so a later
                // connect() can build a fresh tester for this item.
                tester.listener = null;
                tester.stop();
                item.connection = null;
            }
        }
    }

    /**
     * Rebuilds visibleItems from allItems, then sorts them with ServerItem.compareTo and notifies
     * the list view.
     */
    public final void refreshVisible() {
        boolean index;
        ArrayList<ServerItem> visible = visibleItems;
        visible.clear();

        for (ServerItem serverItem : allItems) {
            ServerItem item = serverItem;
            long id = serverItem.serverInfo.id;

            index = false;

            {
                ServerCallbacks callbacks = (ServerCallbacks) service;

                if (callbacks.getPosition() == id) {
                    index = true;
                } else {
                    index = false;
                }
            }

            // The current item, whose id equals getPosition(), is kept only when showCurrentAlways
            // is set. Any other item is kept when showConnected is set or its tester reports
            // Connected. For example, with showConnected false, a non-current item without a
            // tester is hidden.
            if (showCurrentAlways && index || !index && (showConnected || item.isConnected())) {
                visible.add(item);
            }
        }

        java.util.Collections.sort(visible);
        notifyDataSetChanged();
    }

    /**
     * Reuses the given row view when present; otherwise it inflates layoutId without attaching it
     * to parent.
     */
    public final ServerSelectionItemView bindView(int pos, View view, ViewGroup parent, int layoutId) {
        ConnectionState conn;
        ArrayList<ServerItem> pairs = visibleItems;
        ServerSelectionItemView it = (ServerSelectionItemView) view;
        if (view == null) {
            it = (ServerSelectionItemView) LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        }

        ServerItem item = pairs.get(pos);
        ServerInfo info = item.serverInfo;
        ConnectionTester connection = item.connection;

        // An item with no tester shows as Disconnected.
        if (connection == null) {
            conn = ConnectionState.Disconnected;
        } else {
            int instanceCount = MpdServer.instanceCount;
            conn = ServerUtils.connectionStateOf(connection.connection);
        }
        // With showPlaybackTime off, the row gets 0 instead of the position.
        long positionMs = showPlaybackTime ? ((ServerCallbacks) service).getPosition() : 0L;

        it.bind(info, conn, positionMs);

        return it;
    }

    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.visibleItems.get(position);
    }

    /**
     * Row ids are the servers' own ids from getItemId, not list positions.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return this.visibleItems.get(position).serverInfo.id;
    }

    /**
     * Replaces allItems with one item per server, stopping the old items' testers first.
     */
    @Override
    public void onStatusChanged(ServerList s) {
        ServerAdapter adapter = this;
        String tag = UserAgent.USER_AGENT;
        int count = s.getServerCount();
        for (ServerItem old : adapter.allItems) {
            ConnectionTester tester = old.connection;
            if (tester != null) {
                tester.listener = null;
                tester.stop();
                old.connection = null;
            }
        }
        adapter.allItems.clear();
        int i = 0;
        while(i < count) {
            ServerItem item = new ServerItem(adapter, s.getServerAt(i));
            adapter.allItems.add(item);
            // Fresh items test their connections straight away only if a scan is running.
            if (adapter.scanning) {
                item.connect(false);
            }
            ++i;
        }

        adapter.refreshVisible();
        notifyDataSetChanged();
    }

    /**
     * Adds no item. While scanning, it restarts the tester of the item with this id; when not
     * scanning, it leaves the items alone.
     */
    @Override
    public void onItemAdded(ServerInfo si) {
        if (scanning) {
            long id = si.id;
            ServerItem found = null;

            for (ServerItem serverItem : allItems) {
                ServerItem elem = serverItem;

                if (elem.serverInfo.id == id) {
                    found = serverItem;
                    break;
                }
            }

            if (found != null) {
                ServerItem item = found;
                ConnectionTester tester = item.connection;

                if (tester != null) {
                    tester.listener = null;
                    tester.stop();
                    item.connection = null;
                }

                item.connect(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Removing by id first keeps one item per server; an unknown id simply gets a new item
     * appended.
     */
    @Override
    public void onItemUpdated(ServerInfo si) {
        onItemRemoved(si);
        ServerItem item = new ServerItem(this, si);
        allItems.add(item);
        if (scanning) {
            item.connect(false);
        }
        refreshVisible();
        notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(ServerInfo s) {
        long id = s.id;

        // Each loop breaks straight after remove, since iterating on after a removal would throw
        // ConcurrentModificationException.
        for (ServerItem item : allItems) {
            if (item.serverInfo.id != id) {
                continue;
            }

            ConnectionTester tester = item.connection;
            if (tester != null) {
                tester.listener = null;
                tester.stop();
                item.connection = null;
            }

            allItems.remove(item);
            break;
        }

        // visibleItems is edited directly here instead of through refreshVisible, so the remaining
        // order is kept.
        for (ServerItem item : visibleItems) {
            if (item.serverInfo.id == id) {
                visibleItems.remove(item);
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return this.bindView(pos, view, parent, this.layoutResId);
    }

    @Override
    public View getDropDownView(int pos, View view, ViewGroup parent) {
        return this.bindView(pos, view, parent, R.layout.mpd_server_dropdown_item);
    }
}
