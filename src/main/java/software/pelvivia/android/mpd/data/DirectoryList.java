/*
 * Holds a directory's entries, loaded with a DirList command on the wrapped Directory's path.
 * Display name, label, URIs, actions and view filling are delegated to that Directory, and the
 * server id is kept in sync with it. Playlist entries are turned into PlaylistFile items, and
 * playlists that appear among the server's stored playlist names are dropped. While observed, six
 * preference subscriptions share one ViewRefresher, and all of them are released when observation
 * ends.
 */
package software.pelvivia.android.mpd.data;

import android.view.View;

import app.config.PreferenceKeys;
import app.config.PrefSubscription;
import app.observers.FilesMenuController;
import app.ui.MpdObjectViewContext;
import app.ui2.DirectoryHeaderFragment;
import actions.ActionContext;
import actions.ActionMenu;
import actions.ItemMenu;
import app.backup.LogTags;
import app.db.server.MpdTag;
import app.db.server.MpdUri;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdName;

public class DirectoryList extends MpdListObject
implements NamedItem {

	static final public PlaylistRoot meta = new PlaylistRoot();

	/**
	 * Resets mpdType to directory on every call before returning the shared meta.
	 */
	public static ListItemType getMeta() {
		meta.mpdType = MpdTag.directory;
		return meta;
	}

	static {
		// Tag-list defaults come first, so Directory.initMeta and the two lines after it override
		// them.
		MpdTagList.initTagListMeta(meta);
		Directory.initMeta(meta);
		meta.actionClass = DirectoryHeaderFragment.class;
		meta.pickerClass = FilesMenuController.class;
	}

	/**
	 * Built from the same name as the list in the constructor, so list and directory share one
	 * path.
	 */
	public final Directory directory;
	public PrefSubscription prefObserver1;
	public PrefSubscription prefObserver2;
	public PrefSubscription prefObserver3;
	public PrefSubscription prefObserver4;
	public PrefSubscription prefObserver5;
	public PrefSubscription prefObserver6;

	@Override
	public final String getDisplayName() {
		return directory.getDisplayName();
	}

	@Override
	public final String getLabel() {
		return directory.getLabel();
	}

	@Override
	public final MpdUri makeUri() {
		return directory.makeUri();
	}

	@Override
	public final MpdUri makeByNameUri() {
		return directory.makeByNameUri();
	}

	@Override
	public final boolean invokeAction(ActionContext context, int actionId) {
		return directory.invokeAction(context, actionId);
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		return new ItemMenu(context, directory);
	}

	@androidx.annotation.Keep
	public DirectoryList(MpdName dirItem) {
		super(dirItem, getMeta());
		directory = new Directory(dirItem);
	}

	@Override
	public final void setServerId(long id) {
		// Keeps the wrapped directory's server id equal to the list's, since its URIs are returned
		// as the list's own.
		super.setServerId(id);
		directory.setServerId(id);
	}

	@Override
	public final MpdObject convertListItemResult(Object obj) {
		String tag = LogTags.tag;
		// Only playlist entries are handled here; every other result goes to the inherited
		// conversion.
		if (obj instanceof Command.DirList.DirEntry) {
			final Command.DirList.DirEntry dirEntry = (Command.DirList.DirEntry) obj;
			if (dirEntry.isPlaylist()) {
				final Command.PlaylistInfo info = new Command.PlaylistInfo();
				info.setLastModified(dirEntry.getLastModified());
				info.playlist = dirEntry.getPath();
				final MpdServer server = getServer();
				boolean isStoredPlaylist = false;
				if (server != null) {
					// A playlist counts as stored only if its path is among the server's playlist
					// names. With no server, it is treated as not stored and kept.
					isStoredPlaylist = server.getPlaylists().getPlaylistNames().contains(info.playlist);
				}
				info.mIsStoredPlaylist = isStoredPlaylist;
				// Stored playlists are listed elsewhere, so they are left out here.
				return isStoredPlaylist? null : new PlaylistFile(info);
			}
		}
		return super.convertListItemResult(obj);
	}

	@Override
	public final Command getLoadCommand() {
		// Lists the wrapped directory's path; the default constructor lists "/".
		return new Command.DirList(directory.dirEntry.getPath());
	}

	@Override
	public final boolean needsLocalListSort() {
		return true;
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		PreferenceKeys keys = WidgetHelpers.getSettings().keys;
		// One refresher is shared by six subscriptions to the row dates, album art, sort, order, group
		// and filter preferences.
		ViewRefresher refresher = new ViewRefresher(this, 2);
		prefObserver1 = WidgetHelpers.getSettings().createPreference(keys.showLastModified, refresher);
		prefObserver2 = WidgetHelpers.getSettings().createPreference(keys.filesShowAlbumArtKey, refresher);
		prefObserver3 = WidgetHelpers.getSettings().createPreference(keys.filesSortKey, refresher);
		prefObserver4 = WidgetHelpers.getSettings().createPreference(keys.filesOrderKey, refresher);
		prefObserver5 = WidgetHelpers.getSettings().createPreference(keys.filesGroupKey, refresher);
		prefObserver6 = WidgetHelpers.getSettings().createPreference(keys.filesFilterKey, refresher);

		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		// Each subscription is released and nulled, so the next observation creates a fresh set.
		if (prefObserver2 != null) {
			prefObserver2.unsubscribe();
			prefObserver2 = null;
		}
		if (prefObserver1 != null) {
			prefObserver1.unsubscribe();
			prefObserver1 = null;
		}
		if (prefObserver3 != null) {
			prefObserver3.unsubscribe();
			prefObserver3 = null;
		}
		if (prefObserver4 != null) {
			prefObserver4.unsubscribe();
			prefObserver4 = null;
		}
		if (prefObserver5 != null) {
			prefObserver5.unsubscribe();
			prefObserver5 = null;
		}
		if (prefObserver6 != null) {
			prefObserver6.unsubscribe();
			prefObserver6 = null;
		}

		super.onMpdObjectNoLongerObserved();
	}

	@Override
	public final View populateView(View convertView, MpdObjectViewContext viewContext) {
		// Views are filled by the wrapped directory, so the list shows like a single directory
		// item.
		return directory.populateView(convertView, viewContext);
	}

	@Override
	public final void prepareView(View convertView, MpdObjectViewContext viewContext) {
		directory.prepareView(convertView, viewContext);
	}

	@androidx.annotation.Keep
	public DirectoryList() {
		// The no-argument constructor opens the root directory "/".
		this(new MpdName("/"));
	}

}
