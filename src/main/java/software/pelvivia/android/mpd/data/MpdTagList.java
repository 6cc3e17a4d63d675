/*
 * Loads a list of all values of one tag, either at top level or nested inside an outer item given
 * by the URI's inner part. getLoadCommand picks the tag to list, with album tags adjusted to
 * server capabilities and settings. prepareLoadCommand lets the outer item constrain the command
 * before the base list setup runs.
 */
package software.pelvivia.android.mpd.data;

import android.util.Log;

import java.util.Arrays;

import home.HomeHelper;
import widget.WidgetHelpers;
import app.ui2.TagRecyclerFragment;
import app.config.AppSettings;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerUtils;
import app.db.server.MpdUri;
import app.db.server.MpdUris;

abstract class MpdTagList extends MpdListObject {

	/**
	 * Sets the defaults shared by tag lists. Subclasses call it before their item configureMeta,
	 * which may then override these values.
	 */
	public static void initTagListMeta(final ListItemType meta) {
		meta.defaultClass = TagRecyclerFragment.class;

		meta.listLayoutId = R.layout.tag_list_item;
		meta.detailsActionRes = R.id.action_view_details;
		meta.sortOrder = R.id.action_add;
		meta.flags = R.id.action_replace;
		meta.allowsPlayback = true;
		meta.addOptionMenus(R.menu.list_filter);
		final int[] menus = {R.menu.list_filter};
		// Adds the list-filter menu to the context menus through appendDistinct, so an entry that
		// is already present is not added again.
		meta.contextMenus = HomeHelper.appendDistinct(meta.contextMenus, Arrays.copyOf(menus, 1));
		meta.extraMenus = null;
	}

	public MpdTagList(final ListItemType meta) {
		// The list is named after its server tag type, so meta.serverType must be set before
		// construction.
		this(new MpdName(meta.serverType.name()), meta);
	}

	private MpdTagList(final MpdName mpdName, final ListItemType meta) {
		super(mpdName, meta);
	}

	@Override
	public Command getLoadCommand() {
		final MpdServer cs = getServer();
		// Without a server there is no command, and the list cannot load.
		if (cs == null) return null;
		final AppSettings config = WidgetHelpers.getSettings();
		final ServerCapabilities capabilities = cs.tagTypes;
		final MpdUri uri = getUri();
		final MpdTag outerType = uri.serverType;
		// Computed only when the URI has an outer type. Used for the top-level case only.
		final MpdTag listType = outerType == null ? null : ServerUtils.adjustAlbumTag(capabilities, config, outerType);
		if (uri.hasInner) {
			MpdObject item = MpdObject.create(uri.canonicalize());
			// the outer object must exist and, for a real id, be loaded
			if(item == null || (MpdUris.isValidId(uri.itemId) && !item.isLoaded())) {
				return null;
			}

			final MpdTag childType = uri.innerType;
			if (childType == null) {
				Log.e("MpdTagList", "unknown tag in uri: " + uri);
				return null;
			}

			// A nested list shows values of the inner tag, not the outer one.
			final MpdTag groupType = ServerUtils.adjustAlbumTag(capabilities, config, childType);
			return new Command.TagList(groupType);
		} else if(outerType == null) {
			Log.e("MpdTagList", "unknown outer tag in uri: " + uri);
			return null;
		}

		return new Command.TagList(listType);
	}

	@Override
	public Command prepareLoadCommand(Command command) {
		if(command != null) {
			final MpdUri uri = getUri();
			if(uri.hasInner) {
				// If the outer item cannot be created, null is returned and the base preparation
				// never runs.
				MpdObject item = MpdObject.create(uri.canonicalize());
				if(item == null)
					return null;

				item.prepareInnerLoadCommand(command);
			}
		}
		return super.prepareLoadCommand(command);
	}

}
