/*
 * Represents one date tag value as a tag-track item. configureMeta starts from the track-list
 * defaults, sets the date tag, classes, strings and icon, and is shared with the Dates list. The
 * action set adds date-specific queue and playlist messages.
 */
package software.pelvivia.android.mpd.data;

import app.ui2.TagRecyclerFragment;
import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Date extends TagTracks {

	static final public MpdObjectFactory meta = new MpdObjectFactory(3);

	public static ListItemType getMeta() { return meta; }

	static {
		configureMeta(meta);
	}

	public static void configureMeta(ListItemType meta) {
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.date;
		meta.mpdType = MpdTag.date;
		meta.itemClass = Date.class;
		meta.listClass = Dates.class;
		// Unlike composer and conductor, the default page class is set explicitly here.
		meta.defaultClass = TagRecyclerFragment.class;
		meta.titleRes = R.string.title_date;
		meta.listTitleRes = R.string.title_dates;
		meta.emptyRes = R.string.no_dates;
		meta.countPluralRes = R.plurals.number_of_dates;
		// A date page offers album, artist and track sub-lists.
		meta.types = new MpdTag[]{MpdTag.album, MpdTag.artist, MpdTag.track};
		meta.iconRes = R.drawable.ic_calendar_date_black_24px;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// The generic tag-tracks actions use date-worded messages for replace, add and playlist
		// results.
		final MpdItemAction set = new TagTracksActionSet(context, this);
		set.tracksReplaceQueueSuccess = R.string.date_replace_queue_success;
		set.tracksReplaceQueueFailure = R.string.date_replace_queue_failure;
		set.tracksAddQueueSuccess = R.string.date_add_to_queue_success;
		set.tracksAddQueueFailure = R.string.date_add_to_queue_failure;
		set.tracksAddPlaylistSuccess = R.string.date_add_to_playlist_success;
		set.tracksReplacePlaylistSuccess = R.string.date_replace_playlist_success;
		return set;
	}

	public Date(MpdName name) {
		super(name, getMeta());
	}

}
