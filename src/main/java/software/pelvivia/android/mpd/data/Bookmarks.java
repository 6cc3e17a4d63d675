/*
 * Builds the bookmark list from the sticker map of the BookmarkManager returned by
 * server.getCoverArtLoader(), using a background BookmarkStickerTask instead of a server command.
 * Starting observation registers a load listener and calls updateFromStatus. Ending observation
 * unregisters the listener and cancels any running task. updateFromStatus skips work when the list
 * is loaded at the manager's current loadGeneration. It clears the list when no stickers exist,
 * starts a task when none is running, and otherwise only sets reloadPending. getLoadCommand never
 * returns a command; it only marks the load as failed when the sticker command is not accessible.
 */
package software.pelvivia.android.mpd.data;

import java.util.HashMap;
import java.util.List;

import app.ui2.BookmarkLoadListener;
import app.ui2.TagRecyclerFragment;
import app.bookmark.BookmarkManager;
import actions.ActionContext;
import actions.ActionMenu;
import actions.ConfigurableAction;
import actions.MenuAction;
import actions.QueueMenu;
import app.backup.LogTags;
import app.db.server.MpdTag;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.MpdName;

public final class Bookmarks extends MpdListObject {

	static final public ListItemType meta = new ListItemType();

	public static ListItemType getMeta() { return meta; }

	static {
		meta.mpdType = MpdTag.bookmark;
		meta.serverType = MpdTag.bookmark;
		meta.itemClass = Track.class;
		meta.listClass = Bookmarks.class;
		meta.defaultClass = TagRecyclerFragment.class;
		meta.listLayoutId = R.layout.tag_list_item;
		meta.iconRes = R.drawable.ic_bookmark_border_black_24dp;
		meta.titleRes = R.string.title_bookmark;
		meta.listTitleRes = R.string.title_bookmarks;
		meta.emptyRes = R.string.no_bookmarks;
		meta.countPluralRes = R.plurals.number_of_bookmarks;
		meta.actionModeTitleRes = R.string.title_select_bookmarks;
		meta.actionModeMenus = new int[]{R.menu.action_mode_delete_menu, R.menu.action_mode_selection_menu};
		meta.sortOrder = R.id.action_delete;
		meta.flags = R.id.action_replace;
		meta.addOptionMenus(R.menu.bookmarks_list_menu);
		meta.allowsPlayback = true;
	}

	public BookmarkLoadListener listener;
	public BookmarkStickerTask loadTask;
	/**
	 * Generation of the manager data this list holds. It is compared with manager.loadGeneration
	 * to skip redundant loads.
	 */
	public int loadedVersion = 0;
	/**
	 * Set when a status update arrives while a task is still running, instead of starting a second
	 * task.
	 */
	public boolean reloadPending = false;

	public final void updateFromStatus(BookmarkManager manager) {
		final int version = manager.loadGeneration;

		// Returns early when the list is already loaded at the same generation.
		if (isLoaded() && loadedVersion == version) {
			String tag = LogTags.tag;
			return;
		}

		MpdServer server = getServer();
		// Proceeds when there is no server or the server is connected; a disconnected server
		// leaves the list as it is.
		if (server == null || server.isConnected()) {
			if (loadTask == null) {
				// The HashMap constructor copies the manager's stickers, so the task gets a
				// snapshot taken at this generation.
				HashMap stickers = new HashMap<>(manager.stickers);
				// With no stickers, no task starts; the list is cleared and listeners are notified
				// only if it still held items.
				if (stickers.isEmpty()) {
					final List<MpdObject> list = getList();
					if (!list.isEmpty()) {
						list.clear();
						notifyChanged();
					}
					return;
				}
				loadTask = new BookmarkStickerTask(this, version, stickers);
				setLoadState(LoadState.Loading);
				MpdStandaloneApp app = MpdStandaloneApp.instance;
				WidgetHelpers.getTaskRunner().execute(loadTask);
			} else {
				reloadPending = true;
				String tag = LogTags.tag;
			}
		} else {
			String tag = LogTags.tag;
		}
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		ActionMenu menu = new QueueMenu(context, 0);
		menu.setActions(new MenuAction[]{new MenuAction(R.id.action_delete, R.string.menu_delete, R.drawable.ic_delete_forever_black_24dp,
				new ConfigurableAction(0))});
		return menu;
	}

	@Override
	public final Command getLoadCommand() {
		final MpdServer server = getServer();
		// Sets the failure reason and Failed state once, when connected and the sticker command is
		// not accessible. The Failed check stops this from being repeated on later calls.
		// Returning null means the server is never asked to load this list.
		if (server != null && server.isConnected()
				&& !server.isCommandAccessible("sticker") && getLoadState() != LoadState.Failed) {
			final Object[] formatObjects = new Object[0];
			MpdStandaloneApp app = MpdStandaloneApp.instance;
			setLoadFailReason(WidgetHelpers.getStringFormatted(
					R.string.bookmarks_not_supported, formatObjects));
			setLoadState(LoadState.Failed);
		}

		return null;
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {
		MpdServer server = getServer();
		if (server != null) {
			final BookmarkManager manager = server.getCoverArtLoader();
			// The listener is created lazily and reused across observation periods, so
			// unregistering at the end finds the same instance.
			if (listener == null) {
				listener = new BookmarkLoadListener(this, 1);
			}
			manager.register(listener);
			updateFromStatus(manager);
		}
		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final boolean needsReload(Command.Idle idle) {
		// Idle events never trigger a reload; updates arrive through the manager listener and
		// updateFromStatus.
		return false;
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		if (listener != null) {
			MpdServer server = getServer();
			if (server != null)
				server.getCoverArtLoader().unregister(listener);
		}
		if (loadTask != null) {
			// Flags the running task as cancelled and drops the reference, so a later
			// updateFromStatus can start a fresh task.
			loadTask.cancelled = true;
			loadTask = null;
		}
		super.onMpdObjectNoLongerObserved();
	}

	@androidx.annotation.Keep
	public Bookmarks() {
		// The list name comes from the list title resource, not from a server value.
		super(new MpdName(getMeta().listTitleRes), getMeta());
	}

	@Override
	public final boolean needsLocalListSort() {
		return true;
	}

}
