/*
 * Builds and keeps up to date the navigation menu of browse categories for the current MPD server,
 * shown with one of three layouts and optional count badges. onCreate reads the layout and badge
 * arguments, creates the adapter and, when badges are on, subscribes to playlist, bookmark and
 * server changes. onStart and server events call rebuildRows, which then calls refreshCounts to
 * fill the badges from cached counts and server stats. onDestroy detaches the observers attached
 * in onCreate and rebuildRows. Tapping a row opens its browser, and a long press makes it the
 * startup page.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.AbstractCollection;
import java.util.ArrayList;

import app.bookmark.BookmarkManager;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;
import radio.data.Constants;
import widget.WidgetHelpers;
import app.descriptor.CommonHelpers;
import actions.RefreshObserver;
import app.radio.CountStationsTask;
import app.radio.RadioStationManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.AlbumArtists;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.Artists;
import software.pelvivia.android.mpd.data.Bookmarks;
import software.pelvivia.android.mpd.data.Comments;
import software.pelvivia.android.mpd.data.Composers;
import software.pelvivia.android.mpd.data.Conductors;
import software.pelvivia.android.mpd.data.Dates;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.Favorites;
import software.pelvivia.android.mpd.data.Genres;
import software.pelvivia.android.mpd.data.OriginalDates;
import software.pelvivia.android.mpd.data.Performers;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.data.Playlists;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.data.RecentlyUpdated;
import software.pelvivia.android.mpd.data.RecordLabels;
import software.pelvivia.android.mpd.data.Works;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdStateListener;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerStats;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.TagType;
import app.ui.NavigationAdapter;
import app.ui.NavigationItem;

public class NavigationFragment extends ServerFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MpdStateListener {

    public static final int UNSET_VALUE = 0;

    public PrefSubscription optionsSubscription;
    public PrefSubscription queueSubscription;
    /**
     * Layout style 1, 2 or 3, which picks a row layout in onCreate and a fragment layout in
     * onCreateView; any other value makes both throw. It stays 1 when the fragment has no
     * arguments.
     */
    public int layoutType = 1;
    public NavigationAdapter adapter;
    /**
     * Set from the fragment arguments; it gates every badge update and every registration of a
     * count observer.
     */
    public boolean showCounts = false;
    public RadioStationManager radioManager;
    public RadioCountListener radioObserver;
    /**
     * Kept so these rows' badges can be set directly. They are replaced on every rebuildRows, and
     * radioRow is null when radio is not allowed.
     */
    public NavigationItem favoritesRow;
    public NavigationItem bookmarksRow;
    public NavigationItem playerRow;
    public NavigationItem playlistsRow;
    public NavigationItem radioRow;
    public Playlists playlistsData;
    public RefreshObserver playlistsObserver;
    public BookmarkLoadListener sourceObserver;

    public BookmarkManager playQueue;
    /**
     * Last known counts, cached so refreshCounts can reapply them to freshly built rows.
     */
    public int radioCount = 0;
    public int bookmarkCount = 0;
    public int playlistCount = 0;
    public int queueLength = 0;

    /**
     * Caches the value even with badges off, so it is ready later. The player row shows the number
     * as is, so an empty queue shows 0, unlike the radio and bookmark rows.
     */
    public final void setQueueLength(int n) {
        queueLength = n;
        if (!showCounts) return;
        NavigationItem row = playerRow;
        if (row == null) return;
        row.badgeCount = n;
        adapter.notifyDataSetChanged();
    }

    public final void setRadioCount(int n) {
        radioCount = n;
        if (!showCounts) return;
        NavigationItem row = radioRow;
        if (row == null) return;
        // A count of zero removes the badge instead of showing 0; for example 5 stations show 5
        // but 0 shows nothing.
        Integer val = (n == 0) ? null : n;
        row.badgeCount = val;
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills tag-row badges either from locally counted tag stats or from the server's stats, then
     * reapplies the cached playlist, bookmark, queue and radio counts and clears the favourites
     * badge. It does nothing when badges are off or there is no connection.
     */
    public final void refreshCounts() {
        MpdServer conn = getConnection();
        if (!showCounts || conn == null) return;
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        AppSettings settings = WidgetHelpers.getClient();
        if (settings.isLocallyCountAllTags()) {
            ServerStats stats = conn.getTagStats();
            // Each row's badge becomes whatever the local stats hold for that row's tag.
            for (NavigationItem row : adapter.items) {
                MpdTag tag = row.item.mpdType;
                row.badgeCount = (Integer) stats.counts.get(tag);
            }
        } else {
            // The server's stats only count artists and albums
            Command.Stats.Data data = conn.getStats();
            for (NavigationItem row : adapter.items) {
                // Only rows whose tag ordinal is 3 or 7 get a number, the artist and album totals
                // respectively; every other tag row's badge is cleared.
                switch (row.item.mpdType.ordinal()) {
                    case 3: row.badgeCount = data.artists; break;
                    case 7: row.badgeCount = data.albums; break;
                    default: row.badgeCount = null; break;
                }
            }
        }
        playlistCount = playlistCount;
        if (showCounts && playlistsRow != null) {
            playlistsRow.badgeCount = playlistCount;
            adapter.notifyDataSetChanged();
        }
        int bc = bookmarkCount;
        bookmarkCount = bc;
        if (showCounts && bookmarksRow != null) {
            // As for radio, zero bookmarks means no badge.
            Integer val = bc == 0 ? null : bc;
            bookmarksRow.badgeCount = val;
            adapter.notifyDataSetChanged();
        }
        // The setters are reused so the queue and radio rows follow the same rules as live
        // updates.
        setQueueLength(queueLength);
        if (showCounts && favoritesRow != null) {
            favoritesRow.badgeCount = null;
            adapter.notifyDataSetChanged();
        }
        setRadioCount(radioCount);
    }

    /**
     * Rebuilds the whole row list in a fixed order: favourites, bookmarks, player and playlists
     * first, then radio if allowed, then one row per tag the server does not exclude, and last the
     * directory and recently updated rows.
     */
    public final void rebuildRows() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        MpdServer server = getConnection();
        // Without a connection the adapter gets an empty list, and the row fields and counts are
        // left as they were.
        if (server == null) {
            adapter.items = items;
            return;
        }
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        AppSettings settings = WidgetHelpers.getClient();
        AbstractCollection<TagType> tagTypes = server.getExcludedTagTypes();

        favoritesRow = new NavigationItem(Favorites.getMeta());
        items.add(favoritesRow);
        bookmarksRow = new NavigationItem(Bookmarks.getMeta());
        items.add(bookmarksRow);
        playerRow = new NavigationItem(Player.getMeta());
        items.add(playerRow);
        playlistsRow = new NavigationItem(Playlists.getMeta());
        items.add(playlistsRow);

        // The radio setting also controls the station observer. It is attached once, only with
        // badges on, and it is detached when radio becomes disallowed, so turning the setting off
        // leaves no listener behind.
        if (settings.isRadioAllowed()) {
            radioRow = new NavigationItem(RadioStations.getMeta());
            items.add(radioRow);
            if (radioManager == null && showCounts) {
                radioManager = WidgetHelpers.getRadioStationManager();
                RadioCountListener listener = new RadioCountListener(this);
                radioObserver = listener;
                radioManager.attachObserver(listener);
            }
        } else {
            radioRow = null;
            if (radioManager != null) {
                RadioCountListener radioListener = radioObserver;
                if (radioListener != null) {
                    radioManager.detachObserver(radioListener);
                    radioObserver = null;
                }
                radioManager = null;
            }
        }
        // Each tag row appears only when its tag is absent from the excluded set; for example,
        // excluding Composer drops just the composers row.
        if (!tagTypes.contains(TagType.Album)) {
            items.add(new NavigationItem(Albums.getMeta()));
        }
        if (!tagTypes.contains(TagType.Artist)) {
            items.add(new NavigationItem(Artists.getMeta()));
        }
        if (!tagTypes.contains(TagType.AlbumArtist)) {
            items.add(new NavigationItem(AlbumArtists.getMeta()));
        }
        if (!tagTypes.contains(TagType.Genre)) {
            items.add(new NavigationItem(Genres.getMeta()));
        }
        if (!tagTypes.contains(TagType.Composer)) {
            items.add(new NavigationItem(Composers.getMeta()));
        }
        if (!tagTypes.contains(TagType.Performer)) {
            items.add(new NavigationItem(Performers.getMeta()));
        }
        if (!tagTypes.contains(TagType.Conductor)) {
            items.add(new NavigationItem(Conductors.getMeta()));
        }
        if (!tagTypes.contains(TagType.Work)) {
            items.add(new NavigationItem(Works.getMeta()));
        }
        if (!tagTypes.contains(TagType.Label)) {
            items.add(new NavigationItem(RecordLabels.getMeta()));
        }
        if (!tagTypes.contains(TagType.Comment)) {
            items.add(new NavigationItem(Comments.getMeta()));
        }
        if (!tagTypes.contains(TagType.Date)) {
            items.add(new NavigationItem(Dates.getMeta()));
        }
        if (!tagTypes.contains(TagType.OriginalDate)) {
            items.add(new NavigationItem(OriginalDates.getMeta()));
        }
        items.add(new NavigationItem(DirectoryList.getMeta()));
        items.add(new NavigationItem(RecentlyUpdated.getMeta()));

        // Rows must be in the adapter before refreshCounts runs, because it walks adapter.items to
        // set badges.
        adapter.items = items;
        refreshCounts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onConnected() {
        Playlists pl = playlistsData;
        if (pl != null) {
            pl.load();
        }
        MpdServer server = getConnection();
        if (server != null) {
            ServerStatus status = server.serverStats;
            setQueueLength(status.rawStatus.playlistlength);
        }
    }

    @Override
    public final void onStatsUpdate(Command.Stats.Data statsData) {
        refreshCounts();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // This must run before onCreateView and onViewCreated, which rely on the layoutType and
        // adapter set here.
        super.onCreate(bundle);
        FragmentActivity activityWithSearch = getActivity();
        if (activityWithSearch != null) {
            activityWithSearch.addMenuProvider(new SearchMenuProvider(), this);
        }
        Bundle args = getArguments();
        if (args != null) {
            String layoutStr = args.getString("mafa:layout_type");
            showCounts = args.getBoolean("mafa:show_counts");
            try {
                layoutType = CommonHelpers.parseNavigationLayout(layoutStr);
            } catch (Exception e) {
                // Unknown layout argument: fall back to the grid layout
                layoutType = 3;
            } catch (Throwable e) {
                // Errors and other throwables that are not Exceptions still propagate after the
                // fallback is set.
                layoutType = 3;
                throw e;
            }
        }
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // Registers for server events; onDestroy removes this registration.
        WidgetHelpers.getServerConnection().attachObserver(this);
        Context ctx = requireContext();
        int layoutId;
        switch (layoutType) {
            case 1: layoutId = R.layout.navigation_item; break;
            case 2: layoutId = R.layout.navigation_list_item; break;
            case 3: layoutId = R.layout.navigation_item_grid; break;
            default: throw new NullPointerException();
        }
        adapter = new NavigationAdapter(ctx, layoutId);
        MpdServer server = getConnection();
        // Badge sources are registered only with badges on and a connection. Their current counts
        // are captured at once, so the first refreshCounts has values to show.
        if (showCounts && server != null) {
            Playlists pl = server.getPlaylists();
            playlistsData = pl;
            RefreshObserver observer = new RefreshObserver(3, this);
            playlistsObserver = observer;
            pl.registerObserver(observer);
            playlistCount = playlistsData.getSize();
            BookmarkManager coverArtLoader = server.getCoverArtLoader();
            playQueue = coverArtLoader;
            BookmarkLoadListener listener = new BookmarkLoadListener(this, 0);
            sourceObserver = listener;
            coverArtLoader.register(listener);
            bookmarkCount = playQueue.bookmarks.size();
            ServerStatus status = server.serverStats;
            queueLength = status.rawStatus.playlistlength;
        }
        AppSettings settings = WidgetHelpers.getClient();
        PreferenceKeys keys = settings.keys;
        // Both subscriptions refresh the fragment through FragmentRefreshListener with kind values
        // 0 and 1, and onDestroy unsubscribes them.
        optionsSubscription = settings.createPreference(keys.startupPageKey,
            new FragmentRefreshListener(this, 0));
        queueSubscription = settings.createPreference(keys.queueKey,
            new FragmentRefreshListener(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // Uses the same layoutType as onCreate, and the chosen layout must contain nav_grid or
        // nav_list or onViewCreated throws.
        switch (layoutType) {
            case 1: layoutId = R.layout.navigation_fragment; break;
            case 2: layoutId = R.layout.navigation_fragment_list; break;
            case 3: layoutId = R.layout.navigation_fragment_grid; break;
            default: throw new NullPointerException();
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public final void onDestroy() {
        // Each listener is unregistered before super.onDestroy. A field is cleared only when its
        // listener was present.
        BookmarkManager pq = playQueue;
        if (pq != null) {
            BookmarkLoadListener listener = sourceObserver;
            if (listener != null) {
                pq.unregister(listener);
                playQueue = null;
                sourceObserver = null;
            }
        }
        RadioStationManager rm = radioManager;
        if (rm != null) {
           RadioCountListener ro = radioObserver;
            if (ro != null) {
                rm.detachObserver(ro);
                radioManager = null;
                radioObserver = null;
            }
        }
        Playlists pl = playlistsData;
        if (pl != null) {
             RefreshObserver po = playlistsObserver;
            if (po != null) {
                pl.unregisterObserver(po);
                playlistsData = null;
                playlistsObserver = null;
            }
        }
        PrefSubscription sub = optionsSubscription;
        if (sub != null) {
            sub.unsubscribe();
            optionsSubscription = null;
        }
        sub = queueSubscription;
        if (sub != null) {
            sub.unsubscribe();
            queueSubscription = null;
        }
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        WidgetHelpers.getServerConnection().detachObserver(this);
        super.onDestroy();
    }

    @Override
    public final void onEffectiveTagTypesChanged() {
        String tag = Constants.TAG;
        // A change in the excluded tag types changes which tag rows exist, so the list is rebuilt.
        rebuildRows();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<NavigationItem> items = adapter.items;
        // The position indexes adapter.items directly, so the list the view shows must be that
        // same list. A null list means the click is ignored.
        NavigationItem item = items == null ? null : items.get(position);
        if (item != null) {
            MpdBrowseActivity browse = getBrowseActivity();
            if (browse != null) {
                browse.openMetaBrowser(item.item);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<NavigationItem> items = adapter.items;
        NavigationItem item = items == null ? null : (NavigationItem) items.get(position);
        if (item == null) return false;
        // The boolean from setStartupPage tells the view whether the long press was consumed, and
        // a missing row leaves it unconsumed.
        return setStartupPage(item.item.mpdType);
    }

    @Override
    public final void onItemAdded(ServerInfo serverInfo) {
        // Only a change to the server this fragment shows triggers a rebuild.
        if (serverId == serverInfo.id) {
            rebuildRows();
        }
    }

    @Override
    public final void onItemRemoved(ServerInfo serverInfo) {}

    @Override
    public final void onItemUpdated(ServerInfo serverInfo) {}

    @Override
    public final void onServerInfoChanged(ServerInfo serverInfo) {
        refreshCounts();
    }

    @Override
    public final void onStatusChanged(ServerList serverList) { }

    @Override
    public final void onStart() {
        super.onStart();
        // getConnectionOrCreate is used here, so a connection is assumed to exist and its status
        // is read directly.
        MpdServer server = getConnectionOrCreate();
        ServerStatus status = server.serverStats;
        setQueueLength(status.rawStatus.playlistlength);
        // Rows are rebuilt on every start, which may attach the radio observer checked just below.
        rebuildRows();
        if (radioManager != null && showCounts) {
            // Shows the manager's cached station count first, then queues a fresh
            // CountStationsTask with a kind 2 refresh listener.
            setRadioCount(radioManager.stationCount);
            FragmentRefreshListener listener = new FragmentRefreshListener(this, 2);
            RadioStationManager rm = radioManager;
            CountStationsTask task = new CountStationsTask(rm, rm.getDatabaseHelper(), listener);
            // pendingTasks belongs to the manager, so additions are made under its lock.
            synchronized (rm.pendingTasks) {
                rm.pendingTasks.add(task);
            }
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            MpdStandaloneApp app2 = WidgetHelpers.getApp();
            app2.executeAsync(task);
        }
    }

    @Override
    public final void onStatusUpdate(ServerStatus serverStatus) {
        // Each status update carries the current queue length, which keeps the player badge
        // current.
        setQueueLength(serverStatus.rawStatus.playlistlength);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Whichever adapter view the layout provides gets the adapter and both click listeners,
        // and the grid wins if both are present.
        GridView gridView = view.findViewById(R.id.nav_grid);
        ListView listView = view.findViewById(R.id.nav_list);
        if (gridView == null && listView == null) {
            throw new RuntimeException("Navigation fragment layout must include R.id.nav_grid or R.id.nav_list");
        }
        // Set to true only when the layout has a list view.
        adapter.hideInnerBackground = listView != null;
        AdapterView target = gridView != null ? gridView : listView;
        target.setOnItemClickListener(this);
        target.setOnItemLongClickListener(this);
        target.setAdapter(adapter);
    }
}
