/*
 * Represents one server directory as a file-system item wrapping a DirEntry of directory type. The
 * path "/" is treated as the root. It shows a localized root title, and both URI methods point at
 * the type's meta URI instead of an item URI. Other paths use the inherited display name and
 * item-based URIs.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.observers.FilesMenuController;
import app.ui2.DirectoryHeaderFragment;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public class Directory extends FSItem {

	static final public PlaylistRoot meta2 = new PlaylistRoot();

	public static ListItemType getMeta() { return meta2; }

	static {
		initMeta(meta2);
	}

	/**
	 * Shared with DirectoryList, so both use the same directory tag, classes, icon, menus and
	 * picker.
	 */
	public static void initMeta(FsItemType meta) {
		FSItem.initMeta(meta);
		meta.serverType = MpdTag.directory;
		meta.mpdType = MpdTag.directory;
		meta.detailsActionRes = R.id.action_view_details;
		meta.itemClass = DirectoryList.class;
		meta.listClass = DirectoryList.class;
		meta.titleRes = R.string.title_directory;
		meta.listTitleRes = R.string.title_directories;
		meta.iconRes = R.drawable.ic_folder;
		meta.actionClass = DirectoryHeaderFragment.class;
		meta.addContextMenus(R.menu.list_filter);
		meta.pickerClass = FilesMenuController.class;
	}

	private Directory(Command.DirList.DirEntry dirEntry) {
		super(dirEntry, getMeta());
	}

	public Directory(String directory) {
		this(new Command.DirList.DirEntry(directory, Command.DirList.DirEntry.Type.DIRECTORY));
		// An item built from a path is marked Loaded at once, because the path alone is all it
		// needs.
		setLoadState(LoadState.Loaded);
	}

	public Directory(MpdName name) {
		// The name's described form is used as the directory path.
		this(name.describe());
	}

	@Override
	public final String getDisplayName() {
		String displayName = super.getDisplayName();
		// The root path "/" gets the root title; other paths keep the inherited name.
		if (dirEntry.getPath().equals("/")) {
			final Object[] formatObjects = new Object[0];
			MpdStandaloneApp app = MpdStandaloneApp.instance;
			displayName = WidgetHelpers.getStringFormatted(R.string.files_root, formatObjects);
		}
		return displayName;
	}

	@Override
	public final MpdUri makeUri() {
		// The root is addressed through the type's meta URI.
		if (dirEntry.getPath().equals("/")) {
			return MpdUris.metaUri(getServerId(), getMeta());
		} else {
			return MpdUri.fromItem(this);
		}
	}

	@Override
	public final MpdUri makeByNameUri() {
		if (dirEntry.getPath().equals("/")) {
			return MpdUris.metaUri(getServerId(), getMeta());
		} else {
			return MpdUris.objectUri(this);
		}
	}

}
