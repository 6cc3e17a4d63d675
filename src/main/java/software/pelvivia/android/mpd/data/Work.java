/*
 * A named work grouped by the work tag. Its shared metadata configuration is reused by the Works
 * list, and its action set uses work-specific messages. The static meta is configured once when
 * the class is initialised.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.MpdItemAction;
import actions.TagTracksActionSet;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Work extends TagTracks {

	public static final MpdObjectFactory meta = new MpdObjectFactory(3);

	static {
		configureMeta(meta);
	}

	public static void configureMeta(final ListItemType meta) {
		// Track-list defaults come first and the work-specific fields below override them, so this
		// order must be kept.
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.work;
		meta.mpdType = MpdTag.work;
		meta.itemClass = Work.class;
		meta.titleRes = R.string.title_work;
		meta.listClass = Works.class;
		meta.listTitleRes = R.string.title_works;
		meta.emptyRes = R.string.no_works;
		meta.countPluralRes = R.plurals.number_of_works;
		// The list has the album and track tags set as its types.
		meta.types = new MpdTag[]{MpdTag.album, MpdTag.track};
		meta.iconRes = R.drawable.ic_work_black_24px;
	}

	public Work(final MpdName mpdName) {
		super(mpdName, getMeta());
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Override
	public final MpdItemAction getActionSet(final ActionContext context) {
		// Each call builds a new action set and replaces the queue and playlist result messages
		// with work-specific strings.
		final MpdItemAction a = new TagTracksActionSet(context, this);
		a.tracksReplaceQueueSuccess = R.string.work_replace_queue_success;
		a.tracksReplaceQueueFailure = R.string.work_replace_queue_failure;
		a.tracksAddQueueSuccess = R.string.work_add_to_queue_success;
		a.tracksAddQueueFailure = R.string.work_add_to_queue_failure;
		a.tracksAddPlaylistSuccess = R.string.work_add_to_playlist_success;
		a.tracksReplacePlaylistSuccess = R.string.work_replace_playlist_success;
		return a;
	}
}
