/*
 * Supplies the now-playing ViewPager pages, one CurrentTrackView per queue position, with track
 * data held in pageCounter. instantiateItem only records a PagerItem in the pool's activeList.
 * startUpdate then gives each recorded item a view, binds its track and attaches the view, and
 * returns spare items to the pool caches. recycleItem detaches an item's view and parks the item
 * in spareList, so startUpdate can hand that attached view straight to a new item. Fetched tracks
 * arrive in onResult, which rebinds matching items and refreshes the player. onFailure drops the
 * page count to zero.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.emoji2.text.ItemPager;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.PreferenceListener;
import app.common.UserAgent;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.favorites.FavoriteViewModel;
import app.ui4.TrackCallback;
import pager.BasePagerAdapter;
import androidx.core.util.Pools;
import app.ui2.PlayerFragment;
import app.ui.BindingRegistry;
import app.ui.MpdObjectViewContext;
import app.db.server.MpdUris;

import java.util.ArrayList;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.data.Player;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.CommandCallback;
import software.pelvivia.android.mpd.server.CommandQueue2;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.view.CurrentTrackView;

import widget.WidgetHelpers;

public final class NowPlayingPagerAdapter extends BasePagerAdapter implements TrackCallback, CommandCallback {

    public PlayerFragment fragment;
    public final Context context;
    public final MpdServer mpdServer;
    public final PlayerFragment playerFragment;

    public final FavoriteViewModel favorites;
    public final CommandQueue2 trackUpdater;
    public final PlayerQueue          queue;
    public final ArrayList            activeItems;
    public final BindingRegistry selectionState = new BindingRegistry();

    public final MpdObjectViewContext                                trackInfoView;


    public final PagerItemPool viewFactory;
    public final ItemPager pageCounter;

    public NowPlayingPagerAdapter(PlayerQueue queue,
                           Context context, MpdServer mpdServer, PlayerFragment playerFragment, FavoriteViewModel favorites) {

        this.queue = queue;
        this.context = context;
        this.mpdServer = mpdServer;
        this.playerFragment = playerFragment;

        this.favorites = favorites;

        // One MpdObjectViewContext is shared by every page. startUpdate overwrites its position and favorite
        // flag before each page uses it.
        trackInfoView = new MpdObjectViewContext(MpdUris.metaUri(mpdServer.serverInfo.id, Player.getMeta()), MpdTag.any, null, null);
        pageCounter = new ItemPager(this, 10, 3);
        trackUpdater = new CommandQueue2(mpdServer, 1, this);
        viewFactory = new PagerItemPool(this, LayoutInflater.from(context));
        activeItems = new ArrayList<>(3);

        MpdStandaloneApp app = MpdStandaloneApp.instance;
        AppSettings settings = WidgetHelpers.getClient();
        settingsSubscription = settings.createPreference(settings.keys.artworkEnabled,
                new PreferenceListener(4, this, settings));

    }

    public PrefSubscription settingsSubscription;

    private static final int NONE = 0;

    @Override
    public void onFailure(Command.MpdFailure failure) {
        // Zeroing the size and clearing the pages makes getCount return 0. After the notify,
        // getItemPosition then reports every existing item as gone (-2).
        if (pageCounter.size != NONE) {
            pageCounter.size = NONE;
        }
        pageCounter.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int idx) {
        trackUpdater.cancel(idx);
    }

    @Override
    public void onIdle(int idx) {
        pageCounter.discardRange(idx);
    }

    @Override
    public void moveItem(int posStart, int posEnd) {
        // The second argument is added to posStart, so it acts as a count: moveItem(5, 3) enqueues
        // 5 to 8.
        trackUpdater.enqueue(posStart, posStart + posEnd);
    }

    @Override
    public void onResult(int posStart, ArrayList container) {
        String USER_AGENT = UserAgent.USER_AGENT;
        pageCounter.setPage(posStart, container);
        updateTrackInfos(posStart, container.size());
        notifyDataSetChanged();
        int converted = container.size();
        int posEnd = posStart + converted;
        PlayerFragment frag = playerFragment;
        ViewPager pager = frag.pager;
        if (pager != null) {
            int pos = pager.getCurrentItem();
            if (pos >= posStart && pos < posEnd) {
                frag.updatePlayerUi ();
            }
        }
    }

    @Override
    public Object getItem2(int position) {
        // Returns a placeholder titled with the loading text, keyed by the position's decimal
        // text.
        return new LoadingTrackInfo(position, context.getString(R.string.loading_in_progress));
    }

    @Override
    public boolean matchesTrack(Object a, Command.TrackInfo b) {
        // The same object always matches; otherwise tracks match by equal file strings. Two
        // placeholders for one position therefore match, since each file is the position text.
        return a == b || b != null && ((Command.TrackInfo) a).file.equals(b.file);
    }

    @Override
    public void recycleItem(Object ob) {
        String USER_AGENT = UserAgent.USER_AGENT;
        final PagerItem p = (PagerItem) ob;
        MpdObjectViewBinder.detachFromView(p.view);
        viewFactory.spareList.add(p);
    }

    @Override
    public void startUpdate(ViewPager container) {
        final PagerItemPool vf = viewFactory;
        final Pools.SimplePool smallCache = vf.smallCache;
        final ArrayList spareList = vf.spareList;
        final NowPlayingPagerAdapter holder = vf.host;
        final ArrayList activeItems = holder.activeItems;
        String USER_AGENT = UserAgent.USER_AGENT;
        final ArrayList activeList = vf.activeList;
        // hasWork is taken before both lists are cleared, and it decides whether the player is
        // re-seeked at the end.
        final boolean hasWork = !activeList.isEmpty() || !spareList.isEmpty();
        int reused = 0;
        for (int i = 0, n = activeList.size(); i < n; i++) {
            PagerItem p = (PagerItem) activeList.get(i);
            final int position = p.position;
            // The shared trackInfoView gets this item's playlist position. isFavorite is false
            // when no favorites model was given.
            final Command.TrackInfo trackInfo = (Command.TrackInfo) holder.pageCounter.getItem( position);
            final MpdObjectViewContext itemInfo = holder.trackInfoView;
            MpdObject mpdObject = holder.queue.getCache().obtainTrack(trackInfo).getMpdObject();

            itemInfo.position = trackInfo.getPlaylistPosition();
            itemInfo.isFavorite = holder.favorites != null && holder.favorites.isFavorite(mpdObject.getFavoritesUri());

            CurrentTrackView view;
            // views taken from spare items are already attached to the pager
            boolean recycled;
            // Spare views are handed out in order, one per new item, while any remain. With 3 new
            // items and 2 spares, both spare views are reused and the third comes from smallCache
            // or a fresh inflation.
            if (reused < spareList.size()) {
                ++reused;
                final PagerItem old = (PagerItem) spareList.get(reused - 1);
                view = old.view;
                old.view = null;
                view.reset();
                recycled = true;
            } else {
                view = (CurrentTrackView) smallCache.acquire();
                // prepareView runs only on freshly inflated views; pooled and spare views were
                // prepared when they were first inflated.
                if (view == null) {
                    String USER_AGENT1 = UserAgent.USER_AGENT;
                    view = (CurrentTrackView) vf.inflater.inflate(R.layout.current_track_view, container, false);
                    mpdObject.prepareView(view, itemInfo);
                }
                recycled = false;
            }

            p.view = view;

            view.setCurrentTrackViewContext(p);
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            AppSettings settings = WidgetHelpers.getClient();
            // The artwork preference is read on every bind and defaults to true.
            view.artworkEnabled  = settings.prefs.getBoolean(settings.keys.artworkEnabled, true);
            view.loadArtwork();

            p.bind(mpdObject);

            // Spare views were never removed from the container, so only views from the cache or a
            // new inflation are added.
            if (!recycled) {
                String USER_AGENT2 = UserAgent.USER_AGENT;
                container.addView(view);
            }
            p.toString();
            activeItems.add(p);
        }
        // Spares whose view was taken above now hold null and only return the item to largeCache.
        // Views left over are removed, reset and parked in smallCache.
        for (int i = 0, n = spareList.size(); i < n; i++) {
            final PagerItem p = (PagerItem) spareList.get(i);
            final CurrentTrackView view = p.view;
            if (view != null) {
                String USER_AGENT3 = UserAgent.USER_AGENT;
                p.view = null;
                container.removeView(view);
                view.reset();
                smallCache.release(view);
            }
            vf.largeCache.release(p);
            activeItems.remove(p);
        }
        activeList.clear();
        spareList.clear();
        final PlayerFragment playerFragment = this.playerFragment;
        // The pager is re-seeked only when items changed, the fragment is not being removed and
        // the queue is not empty.
        if (hasWork && !playerFragment.isRemoving() && !playerFragment.isQueueEmpty()) {
            final ViewPager vp = playerFragment.pager;
            if (vp != null)
                playerFragment.seekToPosition(vp.getCurrentItem ());
        }
    }

    @Override
    public int getCount() {
        // The page count is read straight from pageCounter.size.
        return pageCounter.size;
    }

    @Override
    public int getItemPosition(Object item) {
        // Items inside [0, size) keep their page (-1) and others report none (-2). For example,
        // with 5 pages an item at position 5 is dropped.
        final int pos = ((PagerItem) item).position;
        if (pos >= 0 && pos < pageCounter.size) {
            return -1; // unchanged
        }
        return -2; // none
    }

    @Override
    public Object instantiateItem(ViewPager container, int position) {
        final PagerItemPool vf = viewFactory;
        String USER_AGENT = UserAgent.USER_AGENT;
        // A pooled item has a null view until startUpdate assigns one, so isViewFromObject fails
        // for it until then.
        PagerItem p = (PagerItem) vf.largeCache.acquire();
        if (p == null) {
            p = new PagerItem(vf.host);
        }
        p.position = position;
        vf.activeList.add(p);
        return p;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerItem) object).view == view;
    }

    @Override
    public void destroyItem(ViewPager container, int pos, Object item) {
        pageCounter.getItem( pos);
    }

    @Override
    public void finishUpdate(ViewPager container) {
        String USER_AGENT = UserAgent.USER_AGENT;
    }

    /**
     * Takes the first active item at that position, or defaultColor when there is none.
     */
    public int findAlbumColor(int position, int defaultColor) {
        PagerItem item = null;
        for (Object elem : activeItems) {
            PagerItem obj = (PagerItem) elem;
            if (obj.position == position) {
                item = obj;
                break;
            }
        }

        if (item == null)
            return defaultColor;

        return item.view.getAlbumColor();
    }

    /**
     * Rebinds active items in [posStart, posStart + converted) from pageCounter. An item whose
     * conversion returns null keeps its previous binding, and an error is logged.
     */
    public void updateTrackInfos(int posStart, int converted) {
        String USER_AGENT = UserAgent.USER_AGENT;
        final int posEnd = posStart + converted;
        for (Object object : activeItems) {
            PagerItem p = (PagerItem) object;
            if (p.position >= posStart && p.position < posEnd) {
                String USER_AGENT1 = UserAgent.USER_AGENT;
                NowPlayingPagerAdapter h = p.host;
                final Command.TrackInfo trackInfo = (Command.TrackInfo) h.pageCounter.getItem( p.position);
                MpdObject mpdObject = h.queue.convertListItemResult(trackInfo);
                if (mpdObject == null) {
                    Log.e("n", "Failed to conversion track info to mpd object: " + trackInfo);
                    continue;
                }
                p.bind(mpdObject);
            }
        }
    }
}
