/*
 * Represents one conductor tag value as a tag-track item. configureMeta starts from the track-list
 * defaults, sets the conductor tag, classes, strings and icon, and is shared with the Conductors
 * list. The action set adds conductor-specific queue and playlist messages.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Conductor extends TagTracks {

	static final public MpdObjectFactory meta = new MpdObjectFactory(3);

	public static ListItemType getMeta() { return meta; }

	static {
		configureMeta(meta);
	}

	public static void configureMeta(ListItemType meta) {
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.conductor;
		meta.mpdType = MpdTag.conductor;
		meta.itemClass = Conductor.class;
		meta.listClass = Conductors.class;
		meta.titleRes = R.string.title_conductor;
		meta.listTitleRes = R.string.title_conductors;
		meta.emptyRes = R.string.no_conductors;
		meta.countPluralRes = R.plurals.number_of_conductors;
		// A conductor page offers album and track sub-lists.
		meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
		meta.iconRes = R.drawable.ic_conductor_black_24px;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// The generic tag-tracks actions use conductor-worded messages for replace, add and
		// playlist results.
		final MpdItemAction set = new TagTracksActionSet(context, this);
		set.tracksReplaceQueueSuccess = R.string.conductor_replace_queue_success;
		set.tracksReplaceQueueFailure = R.string.conductor_replace_queue_failure;
		set.tracksAddQueueSuccess = R.string.conductor_add_to_queue_success;
		set.tracksAddQueueFailure = R.string.conductor_add_to_queue_failure;
		set.tracksAddPlaylistSuccess = R.string.conductor_add_to_playlist_success;
		set.tracksReplacePlaylistSuccess = R.string.conductor_replace_playlist_success;
		return set;
	}

	public Conductor(MpdName name) {
		super(name, getMeta());
	}

}
