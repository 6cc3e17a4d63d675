package software.pelvivia.android.mpd.data;

import actions.QueueActionOptions;

import widget.WidgetHelpers;

import androidx.collection.ArrayMap;

import app.ui4.TextHelper;

import app.ui2.HeaderFragment;
import app.ui2.TagRecyclerFragment;

import app.db.server.MpdTag;

import app.ui.ItemRenderer;
import app.ui.ItemField;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

import android.content.Context;
import android.view.View;

import java.util.EnumSet;
import java.util.Map;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.ServerStatus;

/**
 * Base for objects that show track counts and duration for a tag value. The cached texts are reset
 * to null whenever their source value changes, so the getters rebuild them.
 */
public abstract class TagTracks extends MpdTracks {

	public static final int DEFAULT_COUNT = 0;
	public String cachedLabel;
	public int trackCount = 0;
	public int albumCount = 0;
	public int artistCount = 0;
	public int albumArtistCount = 0;
	public int genreCount = 0;
	public int composerCount = 0;
	public int performerCount = 0;
	public int duration = 0;
	public String durationText, trackCountText, albumCountText;
	@SuppressWarnings({"CanBeFinal"})
	public ArrayMap<String, String> extraParams;

	@Override
	public Command getLoadCommand() {
		// No effective tag means no load command. Otherwise the server counts the tracks matching
		// this name under that tag.
		MpdTag tag = getEffectiveMpdTag(getMpdTag());
		if (tag == null)
			return null;

		return new Command.Count(Filter2.forValue(tag, getMpdName()));
	}

	@Override
	public void onLoadCommandSuccess(Command cmd) {
		// Only the result of the current command updates the totals. Stale results are still
		// handed to the base class.
		if (isCurrentCommand(cmd)) {
			if (cmd instanceof Command.Count) {
				Command.Count c = (Command.Count) cmd;
				duration = c.getTotalTime();
				durationText = null;
				trackCount = c.getSongCount();
				trackCountText = null;
			}
		}

		super.onLoadCommandSuccess(cmd);
	}

	@Override
	public void prepareView(View v, MpdObjectViewContext ctx) {
		super.prepareView(v, ctx);
		if (v instanceof ItemRenderer) {
			ItemRenderer viewer = (ItemRenderer) v;
			EnumSet<ItemField> fields = EnumSet.of(
					ItemField.Title,
					ItemField.Duration,
					ItemField.Extra1,
					ItemField.Extra2
			);

			if (ctx.contextUri.isSearch()) {
				fields.add(ItemField.StartIndicator);
			}

			MpdServer client = getServer();
			// An item image is requested only when the type has a filter and the server reports
			// album art support.
			if (getdMeta().hasFilter
					&& client != null
					&& client.hasAlbumArt()) {
				fields.add(ItemField.ItemImage);
			}
			viewer.setFieldsMask(fields);
		}
	}

	public TagTracks(MpdName name, Map<String, String> params, ListItemType meta) {
		super(name, meta);
		// extraParams stays null when params is null or empty.
		if (params != null && !params.isEmpty()) {
			extraParams = new ArrayMap<>(params.size());
			extraParams.putAll(params);
		}
	}

	public static void configureMetaForTrackList(ListItemType meta) {
		meta.actionClass = HeaderFragment.class;
		meta.defaultClass = TagRecyclerFragment.class;
		meta.listLayoutId = R.layout.tag_list_item;
		meta.detailsActionRes = R.id.action_view_details;
		meta.sortOrder = R.id.action_add;
		meta.flags = R.id.action_replace;
		meta.iconRes = R.drawable.ic_audiotrack;
		meta.allowsPlayback = true;
		meta.addContextMenus(R.menu.playable, R.menu.playlist_addable, R.menu.favoritable);
		// Object types whose views can list these tracks. Track.configureMeta replaces this list
		// with an empty one.
		meta
				.sourceTypes =
				new MpdTag[]{
						MpdTag.track,
						MpdTag.album,
						MpdTag.artist,
						MpdTag.albumartist,
						MpdTag.composer,
						MpdTag.performer,
						MpdTag.conductor,
						MpdTag.work,
						MpdTag.label,
						MpdTag.genre,
						MpdTag.date,
						MpdTag.originaldate
				}
		;
		meta.hasFilter = true;
	}

	@Override
	public TrackPresenter getFieldsProvider(final Context ctx, MpdObjectViewContext item) {
		return new TagTracksDisplayer(this, 1);
	}

	public TagTracks(MpdName name, ListItemType meta) {
		super(name, meta);
	}

	public final String getTrackCountText() {
		if (trackCountText == null) {
			// Built once per trackCount value. For example, a trackCount of 3 selects the plural
			// form for 3.
			int n = trackCount;
			trackCountText = WidgetHelpers.getApp().getResources().getQuantityString(R.plurals.number_of_tracks, n, n);
		}

		return trackCountText;
	}

	public final String getDurationText() {
		if (durationText == null) {
			durationText = TextHelper.formatDuration(WidgetHelpers.getApp().getResources(), duration);
		}

		return durationText;
	}

	/**
	 * Counts not kept here fall back to the base class. The switch follows the declaration order
	 * of MpdTag, so reordering that enum remaps these counts.
	 */
	@Override
	public final int getCountsByTag(MpdTag tag) {
		// cases are MpdTag ordinals
		switch (tag.ordinal()) {
			case 2:
				return trackCount;

			case 3:
				return artistCount;

			case 4:
				return albumArtistCount;

			case 5:
				return albumCount;

			case 6:
				return composerCount;

			case 7:
				return performerCount;

			case 10:
				return genreCount;

			default:
				return super.getCountsByTag(tag);
		}
	}

	@Override
	public Command getAddToQueueCommand(QueueActionOptions options) {
		Filter2 filter = getTagFilter();
		if (filter == null)
			return null;

		ServerStatus status = getServerStatus();
		// Passes the queue length from the last server status, or 0 when no status is known.
		int currentPlaylistVersion = status != null ? status.rawStatus.playlistlength : 0;

		return prepareFilterableCommand(new Command.FindAdd(
				filter,
				options.replace,
				options.insertionPosition,
				options.playInsertion,
				currentPlaylistVersion,
				options.commandPlayerOptions
		));
	}

	public float getDuration() {
		return duration;
	}
}
