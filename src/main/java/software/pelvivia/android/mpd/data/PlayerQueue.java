package software.pelvivia.android.mpd.data;

import java.util.ArrayList;

import app.db.server.MpdTag;
import app.ui4.SearchFilter;
import app.ui2.PlayQueueFragment;
import app.ui3.TrackInfoCache;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

/**
 * The server's play queue. Its entries are not loaded by this object: the server keeps the queue
 * and hands out its rows as track info, and this object turns each row into a QueueItem. Items
 * are shared through a TrackInfoCache, so repeated rows of one file and id reuse the same item.
 */
public class PlayerQueue extends MpdListObject {

	public static final PlayerQueueCompanion companion = new PlayerQueueCompanion();

	public static final ListItemType meta = new ListItemType();

	static {
		meta.serverType = MpdTag.player_queue;
		meta.mpdType = MpdTag.player_queue;
		meta.itemClass = Track.class;
		meta.listClass = PlayerQueue.class;
		meta.defaultClass = PlayQueueFragment.class;
		meta.titleRes = R.string.title_player_queue;
		meta.listTitleRes = R.string.title_player_queue;
		meta.emptyRes = R.string.queue_is_empty;
		meta.countPluralRes = R.plurals.number_of_tracks;
		meta.iconRes = R.drawable.ic_queue_music;
		meta.listLayoutId = R.layout.queue_list_item;
		meta.allowsPlayback = true;
	}

	/**
	 * Items whose own data is still loading. The queue counts as loaded again once it is empty.
	 */
	public final ArrayList<MpdObject> loadingItems = new ArrayList<>();

	private final TrackInfoCache cache = new TrackInfoCache(this);

	/**
	 * The queue search (PlayerQueueSearch) in force: the list holds the rows MPD's playlistsearch
	 * finds for the filter in the tag. With the empty filter the list holds nothing.
	 */
	public SearchFilter filter = SearchFilter.EMPTY;
	public MpdTag queryTag = MpdTag.any;

	public PlayerQueue() {
		super(new MpdName(getMeta().listTitleRes), getMeta());
	}

	public static ListItemType getMeta() {
		return meta;
	}

	public final TrackInfoCache getCache() {
		return cache;
	}

	/**
	 * Drops the cached items, so the next rows build their items again, for example after a
	 * setting that changes how they show.
	 */
	public final void clearCache() {
		cache.trackCache.evictAll();
	}

	/**
	 * Narrows the list to the queue's rows that match the filter in the tag; an empty filter
	 * empties it without asking the server. Observers hear of the new list when it is in.
	 */
	public final void setQuery(SearchFilter filter, MpdTag tag) {
		this.filter = filter;
		this.queryTag = tag;
		reset();
		if (filter.isEmpty()) {
			getList().clear();
			notifyChanged();
		} else {
			load();
		}
	}

	@Override
	public Command getLoadCommand() {
		if (filter.isEmpty())
			return null;
		return new Command.PlaylistSearch(queryTag, filter.toArray());
	}

	/**
	 * Builds the item for one queue row. Track also handles rows of streams.
	 */
	public QueueItem resolveItem(Command.TrackInfo trackInfo) {
		Track track = new Track(trackInfo);
		track.setServerId(getServerId());
		return track;
	}

	@Override
	public MpdObject convertListItemResult(Object item) {
		if (item instanceof Command.TrackInfo) {
			return cache.obtainTrack((Command.TrackInfo) item).getMpdObject();
		}
		return super.convertListItemResult(item);
	}

	/**
	 * Without a search nothing is sent: the queue's rows come from the server's own copy of the
	 * queue, and with a server the queue is ready at once. A search loads its rows from MPD.
	 */
	@Override
	public void load() {
		if (!filter.isEmpty()) {
			super.load();
		} else if (getServer() != null && !getLoadState().isLoadedOrLoading()) {
			setLoadState(loadingItems.isEmpty() ? LoadState.Loaded : LoadState.Loading);
		}
	}

	@Override
	public void onPlayerQueueChanged() {
		// A search runs again on the changed queue.
		if (!filter.isEmpty())
			forceReload();
		notifyChanged();
	}
}
