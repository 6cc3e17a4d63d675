/*
 * Describes the performer tag as a browsable item: one shared META descriptor is filled in a
 * static block, reused by the Performers list class, and passed to each Performer through its
 * constructor. The action set reuses a generic tag-tracks action set and fills in
 * performer-specific messages.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;
import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.TagTracksActionSet;

public class Performer extends TagTracks {
	public static final MpdObjectFactory META = new MpdObjectFactory(3);

	static {
		configureMeta(META);
	}

	public static void configureMeta(ListItemType meta) {
		// Shared track-list setup runs first, so the assignments below take precedence over any of
		// the same fields it sets.
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.performer;
		meta.mpdType = MpdTag.performer;
		meta.itemClass = Performer.class;
		meta.listClass = Performers.class;
		meta.titleRes = R.string.title_performer;
		meta.listTitleRes = R.string.title_performers;
		meta.emptyRes = R.string.no_performers;
		meta.countPluralRes = R.plurals.number_of_performers;
		// Child types reachable from a performer, in this order: albums, then tracks.
		meta.types = new MpdTag[] {
				MpdTag.album,
				MpdTag.track,
		};
		meta.iconRes = R.drawable.ic_performer;
	}

	public static ListItemType getMeta() {
		return META;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// Queue actions get both success and failure messages here, while playlist actions get
		// success messages only.
		MpdItemAction action = new TagTracksActionSet(context, this);
		action.tracksReplaceQueueSuccess = R.string.performer_replace_queue_success;
		action.tracksReplaceQueueFailure = R.string.performer_replace_queue_failure;
		action.tracksAddQueueSuccess = R.string.performer_add_to_queue_success;
		action.tracksAddQueueFailure = R.string.performer_add_to_queue_failure;
		action.tracksAddPlaylistSuccess = R.string.performer_add_to_playlist_success;
		action.tracksReplacePlaylistSuccess = R.string.performer_replace_playlist_success;
		return action;
	}

	public Performer(MpdName name) {
		super(name, getMeta());
	}

}
