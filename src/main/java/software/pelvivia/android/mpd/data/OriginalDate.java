/*
 * Models an original-date tag value whose tracks can be queued or added to playlists. It mirrors
 * Genre, but its metadata is not marked multi-valued. The OriginalDates list reuses configureMeta,
 * and the action set uses original-date message strings.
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

public class OriginalDate extends TagTracks {

	/**
	 * The 3 passed here is used as given.
	 */
	public static final MpdObjectFactory meta = new MpdObjectFactory(3);

	static {
		configureMeta(meta);
	}

	public OriginalDate(final MpdName name) {
		super(name, getMeta());
	}

	/**
	 * Calls the shared track-list setup first, so the fields assigned after it take precedence.
	 * multiValued is not set here.
	 */
	public static void configureMeta(final ListItemType meta) {
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.originaldate;
		meta.mpdType = MpdTag.originaldate;
		meta.itemClass = OriginalDate.class;
		meta.listClass = OriginalDates.class;
		meta.defaultClass = TagRecyclerFragment.class;
		meta.titleRes = R.string.title_original_date;
		meta.listTitleRes = R.string.title_original_dates;
		meta.emptyRes = R.string.no_original_dates;
		meta.countPluralRes = R.plurals.number_of_original_dates;
		// Child tag types are listed as album, then artist, then track, as for Genre.
		meta.types = new MpdTag[]{
				MpdTag.album,
				MpdTag.artist,
				MpdTag.track};
		meta.iconRes = R.drawable.ic_calendar_original_date_black_24px;
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Override
	public final ActionMenu getActionSet(final ActionContext context) {
		// Only the six message resources below are replaced.
		final MpdItemAction actionMenu = new TagTracksActionSet(context, this);
		actionMenu.tracksReplaceQueueSuccess = R.string.original_date_replace_queue_success;
		actionMenu.tracksReplaceQueueFailure = R.string.original_date_replace_queue_failure;
		actionMenu.tracksAddQueueSuccess = R.string.original_date_add_to_queue_success;
		actionMenu.tracksAddQueueFailure = R.string.original_date_add_to_queue_failure;
		actionMenu.tracksAddPlaylistSuccess = R.string.original_date_add_to_playlist_success;
		actionMenu.tracksReplacePlaylistSuccess = R.string.original_date_replace_playlist_success;
		return actionMenu;
	}
}
