/*
 * Represents one composer tag value as a tag-track item. configureMeta starts from the track-list
 * defaults, sets the composer tag, classes, strings and icon, and is shared with the Composers
 * list. The action set adds composer-specific queue and playlist messages.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Composer extends TagTracks {

	static final public MpdObjectFactory meta = new MpdObjectFactory(3);

	public static ListItemType getMeta() { return meta; }

	static {
		configureMeta(meta);
	}

	public static void configureMeta(ListItemType meta) {
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.composer;
		meta.mpdType = MpdTag.composer;
		meta.itemClass = Composer.class;
		meta.listClass = Composers.class;
		meta.titleRes = R.string.title_composer;
		meta.listTitleRes = R.string.title_composers;
		meta.emptyRes = R.string.no_composers;
		meta.countPluralRes = R.plurals.number_of_composers;
		// A composer page offers album and track sub-lists.
		meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
		meta.iconRes = R.drawable.ic_composer;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// The generic tag-tracks actions use composer-worded messages for replace, add and
		// playlist results.
		final MpdItemAction set = new TagTracksActionSet(context, this);
		set.tracksReplaceQueueSuccess = R.string.composer_replace_queue_success;
		set.tracksReplaceQueueFailure = R.string.composer_replace_queue_failure;
		set.tracksAddQueueSuccess = R.string.composer_add_to_queue_success;
		set.tracksAddQueueFailure = R.string.composer_add_to_queue_failure;
		set.tracksAddPlaylistSuccess = R.string.composer_add_to_playlist_success;
		set.tracksReplacePlaylistSuccess = R.string.composer_replace_playlist_success;
		return set;
	}

	public Composer(MpdName name) {
		super(name, getMeta());
	}

}
