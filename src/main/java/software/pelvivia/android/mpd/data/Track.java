/*
 * Represents one track keyed by its file path, with its tags held in a TrackInfo. setTrackInfo
 * overwrites that info only with data that is not older. Loading fetches the track by queue id or
 * by file path, and the result goes back through setTrackInfo, which also refreshes the per-tag
 * counts and cached texts inherited from TagTracks. While observed, the track subscribes to the
 * albums grouping preference and registers with its bookmark, and both are released when
 * observation ends. The static getRelatedTracks builds one object for each value of a tag.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.QueueActionOptions;
import actions.TrackMenu;

import androidx.annotation.Keep;

import widget.WidgetHelpers;

import app.bookmark.Bookmark;
import app.bookmark.BookmarkObserver;

import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;

import app.log.DebugLog;

import app.ui2.TrackDetailsFragment;

import app.image.state.ImageProvider;
import images.TrackImageProvider;

import app.favorites.ItemPool;

import app.descriptor.CommonHelpers;

import app.solver.StateMapper;

import app.adapter.LoadingTrackInfo;

import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.db.server.MpdTag;

import app.ui.ItemRenderer;
import app.ui.ListItemPart;
import app.ui.MiscUtilsKt;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.ServerStatus;

public class Track extends TagTracks
		implements BookmarkObserver, QueueItem, NamedItem {

	/**
	 * Changed in place, because setTrackInfo copies into it; the reference itself never changes.
	 */
	public final Command.TrackInfo trackInfo = new Command.TrackInfo();

	/**
	 * Set only while observed with a server present; isBookmarkSet depends on it.
	 */
	public Bookmark bookmarkObserver;

	public PrefSubscription prefsListener;
	public final TrackGroupLists lazyState = new TrackGroupLists(this);

	public static final ItemPool itemPool = new ItemPool(14);

	public AlbumsGroupMode lastAlbumsMode;

	/**
	 * True when the last info given to setTrackInfo was a LoadingTrackInfo, even if it matched the
	 * current info.
	 */
	public boolean isStreamInfo = false;

	/**
	 * One presenter per track, reconfigured on every getFieldsProvider call.
	 */
	public final TrackRowPresenter rowPresenter;

	public static final AnyTagFactory meta
			= new AnyTagFactory(1);

	static {
		configureMeta(meta);
	}

	public static List<MpdObject> getRelatedTracks(Track t2, List<MpdObject> relatedTracks, MpdTag itemTag, MpdName mpdName, HashMap<String, String> params) {
		// An empty name clears a given list and returns it; with no list, null is returned.
		if (mpdName.isEmpty()) {
			if (relatedTracks != null) {
				relatedTracks.clear();
				return relatedTracks;
			}
		} else {
			// a single-valued tag takes the whole name as its one value
			boolean singleValue = !itemTag.getItemMeta().multiValued;
			int count = singleValue ? 1 : mpdName.size();
			String[] values = singleValue ? new String[]{mpdName.first()} : mpdName.toArray();
			// A list whose size already equals count is returned as it is. Example: a multi-valued
			// tag with two values and a two-element list skips rebuilding, while a one-element
			// list is cleared and refilled.
			if (count > 0 && (relatedTracks == null || relatedTracks.size() != count)) {
				if (relatedTracks == null) {
					relatedTracks = new ArrayList<>(count);
				} else {
					relatedTracks.clear();
				}
				for (String value : values) {
					// Empty values, invalid URIs and failed creations add nothing, so the list can
					// end up shorter than count and be rebuilt on the next call.
					if (!value.isEmpty()) {
						Uri.Builder builder = MpdUris.nameUriBuilder(t2.getServerId(), itemTag.getItemMeta(), value);
						if (params != null) {
							for (Map.Entry<String, String> entry : params.entrySet()) {
								builder.appendQueryParameter(entry.getKey(), entry.getValue());
							}
						}
						MpdUri uri = new MpdUri(builder.build());
						if (!uri.isValid()) {
							Log.w("Track", "getRelated: skipping invalid uri \"" + uri.uri + "\", exception = " + uri.parseError);
						} else {
							MpdObject related = MpdObject.create(uri);
							if (related != null) {
								if (singleValue) {
									// For a single-valued tag the object keeps the whole name,
									// even though only the first value built its URI.
									related.getMpdName().set(mpdName);
								}
								// Related objects take this track's last-modified value.
								related.setLastModified(t2.trackInfo.Last_Modified);
								relatedTracks.add(related);
							}
						}
					}
				}
			}
		}
		return relatedTracks;
	}

	public static void configureMeta(ListItemType meta) {
		// Track-list defaults come first so the settings below override them, for example the
		// empty sourceTypes.
		configureMetaForTrackList(meta);
		meta.serverType = MpdTag.track;
		meta.mpdType = MpdTag.track;
		meta.itemClass = Track.class;
		meta.listClass = Tracks.class;
		meta.titleRes = R.string.title_track;
		meta.listTitleRes = R.string.title_tracks;
		meta.emptyRes = R.string.no_tracks;
		meta.countPluralRes = R.plurals.number_of_tracks;
		meta.sourceClass = TrackDetailsFragment.class;
		meta
				.sourceTypes = new MpdTag[]{}
				;
		meta.types = new MpdTag[]{};
		meta.iconRes = R.drawable.ic_audiotrack;
		meta
				.addContextMenus(R.menu.playable, R.menu.playlist_addable, R.menu.favoritable);
		meta.hasSearch = true;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext ctx) {
		return new TrackMenu(ctx, this);
	}

	@Override
	public final int getClickActionId(ActionContext ctx) {
		boolean isAlbumContext = ctx.getSelectedObject() instanceof Album;

		AppSettings settings = WidgetHelpers.getSettings();

		SharedPreferences prefs = settings.prefs;
		PreferenceKeys keys = settings.keys;

		// When that preference is on (it is off by default), resuming a bookmark comes before
		// every other choice.
		if (isBookmarkSet() && prefs.getBoolean(keys.resumeBookmarkOnClick, false))
			return R.id.action_bookmark_resume;

		// This path needs an album context, the preference turned on, and exactly one album value
		// on this track.
		if (isAlbumContext
				&& prefs.getBoolean(keys.albumTrackAction, false)
				&& albumCount == 1
		) {
			// The action comes from getMaxRecentItems mapped to an action id. If that gives the
			// album-track default, the page-size mapping is used instead.
			int action = MiscUtilsKt.toActionResId(settings.getMaxRecentItems());
			if (action == R.id.action_album_track_default)
				action = MiscUtilsKt.toActionResId(settings.getPageSize());

			return action;
		}

		return MiscUtilsKt.toActionResId(settings.getPageSize());
	}

	@Override
	public final boolean hasDuration() {
		// Uses the overridden getDuration, so a zero stored duration can still be positive through
		// the server fallback.
		return getDuration() > 0;
	}

	public static ListItemType getMeta() {
		return meta
				;
	}

	@Override
	public final String getDisplayName() {
		return trackInfo.getTitleOrName();
	}

	@Override
	public final String getLabel() {
		// The label is the file path, not the title.
		return trackInfo.file;
	}

	@Override
	public final int getTrackId() {
		// Both the track id and the queue id are TrackInfo's Id.
		return trackInfo.Id;
	}

	@Override
	public final int getQueueId() {
		return trackInfo.Id;
	}

	@Override
	public final int getQueuePosition() {
		return trackInfo.getPlaylistPosition();
	}

	@Override
	public final Command.TrackInfo getTrackInfo() {
		return trackInfo;
	}

	public final String getDiscLabel() {
		// Returns null rather than text when there is no disc value.
		return trackInfo.Disc.isEmpty() ? null :
				trackInfo.Disc.describe()
				;
	}

	/**
	 * Bookmark creation and state changes trigger no redraw; only time changes do.
	 */
	@Override
	public final void onBookmarkCreated(Bookmark bookmark) {

	}

	@Override
	public final void onBookmarkStateChanged(Bookmark bookmark) {

	}

	@Override
	public final void onBookmarkTimeChanged(Bookmark bookmark) {
		// A new bookmark time forces a view rebind so the row shows it.
		setWantsViewRebind(); notifyChanged();
	}

	@Override
	public final String getSharingText(Context ctx) {
		return CommonHelpers.buildDisplayTitle(this, ctx);
	}

	@Override
	public final ImageProvider getImageProvider(Resources res) {
		// Without a server, no image provider is returned.
		MpdServer server = getServer();
		return server != null ?
				new TrackImageProvider(res, server, trackInfo.file, getMpdTag())
				: null
				;
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {
		AppSettings settings = WidgetHelpers.getSettings();

		AlbumsGroupMode mode = getEffectiveAlbumsMode();
		// A different albums grouping mode than lastAlbumsMode discards the lazily grouped albums.
		if (lastAlbumsMode != null && lastAlbumsMode != mode) {
			String tag = DebugLog.TAG;
			if (lazyState.albums != null)
				lazyState.albums.clear();
		}
		// Subscribing only when null stops repeated observation from stacking listeners.
		if (prefsListener == null) {
			prefsListener = settings.subscribe(settings.keys.albumsGroupModeKey, new ViewRefresher(this, settings));
		}
		MpdServer server = getServer();
		if (server != null) {
			// The bookmark is looked up by file path, and this track registers for its callbacks.
			bookmarkObserver = server.getCoverArtLoader().getOrCreateBookmark(trackInfo.file);
			bookmarkObserver.register(this);
		}

		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		// Setting both fields to null lets the next observation subscribe and register again, and
		// makes isBookmarkSet false in between.
		super.onMpdObjectNoLongerObserved();
		if (bookmarkObserver != null) {
			bookmarkObserver.unregister(this);
			bookmarkObserver = null;
		}
		if (prefsListener != null) {
			prefsListener.unsubscribe();
			prefsListener = null;
		}
	}

	@Override
	public final void prepareView(View v, MpdObjectViewContext ctx) {
		// Unlike TagTracks, this does not call the base view setup, so the mask here alone decides
		// the row parts.
		if (v instanceof ItemRenderer) {
			ItemRenderer item = (ItemRenderer) v;

			EnumSet<ListItemPart> fields = EnumSet.of(
					ListItemPart.Title,
					ListItemPart.Duration,
					ListItemPart.Extra1,
					ListItemPart.Extra2,
					ListItemPart.ProgressBar,
					ListItemPart.SubTitle
			);

			MpdTag destTag = ctx.contextUri.type;
			if (ctx.contextUri.isSearch()
					|| (destTag == MpdTag.bookmark)
			) {
				fields.add(ListItemPart.StartIndicator);
			}

			if (destTag == MpdTag.bookmark
					|| destTag == MpdTag.favorites
					|| destTag == MpdTag.player
					|| destTag == MpdTag.playlist
			) {
				fields.add(ListItemPart.ItemImage);
			}

			if (destTag == MpdTag.player_queue) {
				fields.add(ListItemPart.EndIndicator);
				fields.add(ListItemPart.ItemImage);

				// browse mode with ordinal 1 hides the secondary fields
				if (StateMapper.ordinalOf(WidgetHelpers.getSettings().getBrowseMode()) == 1) {
					fields.remove(ListItemPart.Duration);
					fields.remove(ListItemPart.Extra1);
					fields.remove(ListItemPart.Extra2);
					fields.remove(ListItemPart.ProgressBar);
				}
			}

			item.setFieldsMask(fields);
		}
	}

	@Override
	public final TrackPresenter getFieldsProvider(Context ctx, MpdObjectViewContext item) {
		// The shared presenter is changed in place, so its state reflects only the latest call.
		TrackRowPresenter provider = rowPresenter;
		provider.context = ctx;
		provider.item = item;
		Track track = provider.track;
		MpdServer server = track.getServer();
		ServerStatus status;
		if (server != null) {
			status = server.serverStats;
		} else {
			status = null;
		}
		// Without a server or server stats, no track counts as current.
		boolean isCurrent = status != null && status.isCurrentSong(track.trackInfo.Id);
		provider.showAlbumArtist = isCurrent;
		// Bold needs the current song to be playing or paused; showAlbumArtist needs only that it
		// is current.
		provider.bold = isCurrent && (status.isPlaying() || status.isPaused());
		MpdTag contextType = provider.item.contextUri.type;
		provider.showNumber = contextType == MpdTag.player_queue;
		provider.isBookmark = contextType == MpdTag.bookmark;
		return provider;
	}

	@Override
	public final Command getAddToQueueCommand(QueueActionOptions options) {
		Command find;
		// Without a file path no command is built, and null is passed on to
		// prepareFilterableCommand. Otherwise the filter matches the whole name under the file tag.
		if (!trackInfo.file.isEmpty()) {
			ServerStatus status = getServerStatus();
			// Without a server status, 0 is passed as the playlist length.
			int playlistLength = status != null ? status.rawStatus.playlistlength : 0;
			find = new Command.FindAdd(
					Filter2.forValue(MpdTag.file, getMpdName()),
					options.replace,
					options.insertionPosition,
					options.playInsertion,
					playlistLength,
					options.commandPlayerOptions
			);
		} else {
			find = null;
		}

		return prepareFilterableCommand(find);
	}

	@Override
	public final void onLoadCommandSuccess(Command command) {
		// Only the current command with an OK result updates the track info; the base handler runs
		// in every case.
		if (isCurrentCommand(command)) {
			if (command.isResultOk()) {
				Command.TrackInfo info = null;
				if (command instanceof Command.TrackByFile) {
					Command.TrackByFile c1 = (Command.TrackByFile) command;
					// A file lookup takes the first returned track; an empty result leaves the
					// info unchanged.
					if (!c1.getTracks().isEmpty())
						info = (Command.TrackInfo) c1.getTracks().get(0);
				} else if (command instanceof Command.TrackById) {
					Command.TrackById c2 = (Command.TrackById) command;
					info = c2.getFirstTrack();
				}
				if (info != null)
					setTrackInfo(info);
			}
		}
		super.onLoadCommandSuccess(command);
	}

	@Override
	public final Command getLoadCommand() {
		// Without a file path, nothing can be loaded.
		if (trackInfo.file.isEmpty()) {
			String tag = DebugLog.TAG;
			return null;
		}

		// An Id of -1 selects lookup by file path; any other Id looks the track up by id.
		return trackInfo.Id == -1 ? new Command.TrackByFile(trackInfo.file) : new Command.TrackById(trackInfo.Id);
	}

	public Track(Command.TrackInfo trackInfo) {
		// Chains to the name constructor, so the file and row presenter are set before the info is
		// applied.
		this(new MpdName(trackInfo.file));
		setTrackInfo(trackInfo);
		// Info that is only a bare file path leaves the track unloaded, so a later load fetches
		// the full tags.
		if (!trackInfo.isBareFilePath())
			setLoadState(LoadState.Loaded);
	}

	@Override
	public final MpdObject getMpdObject() {
		return this;
	}

	@Override
	public final boolean isBookmarkSet() {
		// True only while registered with a bookmark that has a time.
		return bookmarkObserver != null && bookmarkObserver.hasTime();
	}

	@Keep
	public Track(MpdName name) {
		super(name, getMeta());
		// The file path is the first value of the name.
		trackInfo.file = name.first();
		rowPresenter = new TrackRowPresenter(this);
	}

	@Keep
	public Track(Command.BookmarkSticker dbItem) {
		this(new MpdName(dbItem.getFile()));
		String itemValue = dbItem.getTitle();
		// The sticker title only fills an empty title; an existing title is kept.
		if (trackInfo.Title.isEmpty() && !itemValue.isEmpty()) {
			trackInfo.Title.replace(itemValue);
		}
	}

	@Override
	public final void setTrackInfo(Command.TrackInfo parsedInfo) {
		// Info created earlier than the current info is dropped; equal timestamps are accepted.
		if (parsedInfo.getCreated() < trackInfo.getCreated()) {
			String tag = DebugLog.TAG;
			return;
		}
		isStreamInfo = parsedInfo instanceof LoadingTrackInfo;
		// Identical info returns early, with no recount and no rebind.
		if (trackInfo.isSameAs(parsedInfo))
			return;

		trackInfo.copyFrom(parsedInfo);
		String tag = DebugLog.TAG;
		// Each track counts as one. The other counts are the number of values per tag, for example
		// two Artist values give an artistCount of 2.
		trackCount = 1;
		trackCountText = null;
		albumCount = parsedInfo.Album.size();
		cachedLabel = null;
		artistCount = parsedInfo.Artist.size();
		albumArtistCount = parsedInfo.AlbumArtist.size();
		genreCount = parsedInfo.Genre.size();
		composerCount = parsedInfo.Composer.size();
		performerCount = parsedInfo.Performer.size();
		// Duration is truncated to int. Clearing the texts makes the getters format them again.
		duration = (int) parsedInfo.getDuration();
		durationText = null;

		setLastModified(parsedInfo.Last_Modified);
		setWantsViewRebind();
	}

	@Override
	public final void setMpdUri(MpdUri mpdUri) {
		super.setMpdUri(mpdUri);
		// An album name is taken from the URI only for an inner album URI. The file path is filled
		// from the name only when it is still empty.
		if (mpdUri.hasName()) {
			if (mpdUri.hasInner) {
				if (mpdUri.serverType == MpdTag.album) {
					trackInfo.Album.set(mpdUri.getMpdName());
				}
			}
			if (TextUtils.isEmpty(trackInfo.file)) {
				trackInfo.file = getMpdName().describe();
			}
		}
	}

	@Override
	public final String getFilePath() {
		return trackInfo.file;
	}

	@Override
	public final String getAltName() {
		if (!TextUtils.isEmpty(trackInfo.file))
			return new File(trackInfo.file).getName();

		return super.getAltName();
	}

	@Override
	public final float getDuration() {
		float dur = super.getDuration();
		// When no duration is stored, the server's progress value for this track is used,
		// truncated to an int.
		if (dur == 0) {
			MpdServer server = getServer();
			if (server != null) {
				dur = (int) server.serverStats.trackProgress(trackInfo);
			}
		}
		return dur;
	}

	@Override
	public final String getLastModified() {
		return trackInfo.Last_Modified;
	}

	@Override
	public final String getByNameUriPart() {
		// The file path names the track in URIs whenever it is present.
		if (!trackInfo.file.isEmpty())
			return trackInfo.file;

		return super.getByNameUriPart();
	}

	@Override
	public final String getSuggestedFavoriteName() {
		// A non-empty Name tag is preferred over the base suggestion.
		return !TextUtils.isEmpty(trackInfo.Name) ? trackInfo.Name : super.getSuggestedFavoriteName();
	}

	@Override
	public final Command getAddToPlaylistCommand(String playlistName) {
		// Adds the track by file path alone.
		return new Command.AddTacksToPlaylist(playlistName, trackInfo.file);
	}
}
