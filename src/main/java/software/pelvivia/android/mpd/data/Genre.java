/*
 * Models a genre tag value whose tracks can be queued or added to playlists. configureMeta is
 * public so that the Genres list can apply the same settings to its own metadata. The action set
 * swaps in genre-specific message strings for its result messages.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;

import app.ui2.TagRecyclerFragment;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;

public class Genre extends TagTracks {

	/**
	 * The 3 passed here is used as given.
	 */
	public static final MpdObjectFactory meta = new MpdObjectFactory(3);

	static {
		configureMeta(meta);
	}

	public Genre(final MpdName name) {
		super(name, getMeta());
	}

	/**
	 * Calls the shared track-list setup first, so the genre-specific assignments after it override
	 * whatever that setup chose for the same fields. Unlike OriginalDate, genre is marked
	 * multi-valued.
	 */
	public static void configureMeta(final ListItemType meta) {
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.genre;
		meta.mpdType = MpdTag.genre;
		meta.itemClass = Genre.class;
		meta.listClass = Genres.class;
		meta.defaultClass = TagRecyclerFragment.class;
		meta.titleRes = R.string.title_genre;
		meta.listTitleRes = R.string.title_genres;
		meta.emptyRes = R.string.no_genres;
		meta.countPluralRes = R.plurals.number_of_genres;
		// Child tag types are listed as album, then artist, then track.
		meta.types = new MpdTag[]{
				MpdTag.album,
				MpdTag.artist,
				MpdTag.track};
		meta.iconRes = R.drawable.ic_genre;
		meta.multiValued = true;
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Override
	public final ActionMenu getActionSet(final ActionContext context) {
		// Only the replace-queue, add-queue and playlist add/replace messages are replaced here.
		final MpdItemAction actionMenu = new TagTracksActionSet(context, this);
		actionMenu.tracksReplaceQueueSuccess = R.string.genre_replace_queue_success;
		actionMenu.tracksReplaceQueueFailure = R.string.genre_replace_queue_failure;
		actionMenu.tracksAddQueueSuccess = R.string.genre_add_to_queue_success;
		actionMenu.tracksAddQueueFailure = R.string.genre_add_to_queue_failure;
		actionMenu.tracksAddPlaylistSuccess = R.string.genre_add_to_playlist_success;
		actionMenu.tracksReplacePlaylistSuccess = R.string.genre_replace_playlist_success;
		return actionMenu;
	}

}
