/*
 * Represents one comment tag value as a tag-track item. configureMeta is shared with the Comments
 * list so both use the same comment meta. getTagFilter supplies the filter that both the count
 * load command and the find-and-add queue command build on, and returns null when there is nothing
 * to filter. Comment values longer than 128 characters are matched by a contains filter on their
 * first 128 characters instead of the inherited filter.
 */
package software.pelvivia.android.mpd.data;

import app.ui2.PageEntry;
import app.ui2.TagRecyclerFragment;
import actions.ActionContext;
import actions.ActionMenu;
import actions.MpdItemAction;
import actions.QueueActionOptions;
import actions.TagTracksActionSet;
import app.db.server.MpdTag;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.ServerStatus;

public class Comment extends TagTracks {

	static final public MpdObjectFactory meta = new MpdObjectFactory(3);

	public static ListItemType getMeta() { return meta; }

	static {
		configureMeta(meta);
	}

	public static void configureMeta(ListItemType meta) {
		// Starts from the shared track-list defaults, then overrides the tag, classes, strings and
		// icon.
		TagTracks.configureMetaForTrackList(meta);
		meta.serverType = MpdTag.comment;
		meta.mpdType = MpdTag.comment;
		meta.itemClass = Comment.class;
		meta.listClass = Comments.class;
		meta.defaultClass = TagRecyclerFragment.class;
		meta.titleRes = R.string.title_comment;
		meta.listTitleRes = R.string.title_comments;
		meta.emptyRes = R.string.no_comments;
		meta.countPluralRes = R.plurals.number_of_comments;
		// Lists the comment type first, ahead of album and track. getExtraFragmentInfo maps that
		// type to a comment list page.
		meta.types = new MpdTag[]{meta.mpdType, MpdTag.album, MpdTag.track};
		meta.iconRes = R.drawable.ic_comment_black_24dp;
	}

	@Override
	public final Filter2 getTagFilter() {
		final String str = getMpdName().first();
		// For example, a 200-character comment yields contains(tag, first 128 characters). Values
		// of 128 characters or fewer use the inherited filter.
		if (str.length() > 128)
			return Filter2.contains(getMpdTag(), str.substring(0, 128));
		else
			return super.getTagFilter();
	}

	@Override
	public final Command getLoadCommand() {
		final Filter2 filter = getTagFilter();
		// With no filter there is nothing to count, so no load command is issued.
		if (filter == null)
			return null;
		return new Command.Count(filter);
	}

	@Override
	public final Command getAddToQueueCommand(QueueActionOptions options) {
		final Filter2 filter = getTagFilter();
		if (filter == null)
			return null;
		// Falls back to 0 when no server status is available. Otherwise it passes the current
		// queue length to FindAdd along with the insertion options.
		int playlistLength = 0;
		ServerStatus status = getServerStatus();
		if (status != null)
			playlistLength = status.rawStatus.playlistlength;
		return prepareFilterableCommand(new Command.FindAdd(filter,
				options.replace,
				options.insertionPosition,
				options.playInsertion,
				playlistLength,
				options.commandPlayerOptions));
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// Uses the generic tag-tracks action set with comment-specific success and failure
		// messages.
		final MpdItemAction set = new TagTracksActionSet(context, this);
		set.tracksReplaceQueueSuccess = R.string.comment_replace_queue_success;
		set.tracksReplaceQueueFailure = R.string.comment_replace_queue_failure;
		set.tracksAddQueueSuccess = R.string.comment_add_to_queue_success;
		set.tracksAddQueueFailure = R.string.comment_add_to_queue_failure;
		set.tracksAddPlaylistSuccess = R.string.comment_add_to_playlist_success;
		set.tracksReplacePlaylistSuccess = R.string.comment_replace_playlist_success;
		return set;
	}

	@Override
	public final PageEntry getExtraFragmentInfo(MpdTag mpdType) {
		// Only the comment type gets the comment list page, titled with the comment title.
		if (mpdType == MpdTag.comment) {
			return new PageEntry(TagRecyclerFragment.class, getUri(), getMeta().titleRes);
		} else {
			return super.getExtraFragmentInfo(mpdType);
		}
	}

	/**
	 * Every comment item shares the single static meta.
	 */
	public Comment(MpdName name) {
		super(name, getMeta());
	}

}
