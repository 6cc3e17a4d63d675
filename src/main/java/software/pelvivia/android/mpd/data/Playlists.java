package software.pelvivia.android.mpd.data;

import android.text.TextUtils;

import java.util.ArrayList;

import actions.ActionContext;
import actions.ActionMenu;
import actions.ConfigurableAction;
import actions.MenuAction;
import actions.QueueMenu;
import androidx.annotation.Keep;
import app.observers.PlaylistsMenuController;
import app.favorites.FavoriteCallbacks;
import app.favorites.FavoriteUidFunction;
import app.favorites.FavoritesRepository;
import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.config.PrefSubscription;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.PlaylistCleanupJob;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerList;
import app.result.StreamUtils;
import widget.WidgetHelpers;

/**
 * The list of stored playlists on a server. Reaching a completed load pushes the playlist names to
 * favorites and to the server list.
 */
public class Playlists extends MpdListObject {
	public static final ListItemType META = new ListItemType();

	static {
		// Tag-list defaults first, then the shared playlist configuration, then the playlist-list
		// overrides below.
		MpdTagList.initTagListMeta(META);
		ListItemType playlistMeta = Playlist.META;
		StreamUtils.configurePlaylistMeta(META);
		META.serverType = MpdTag.playlist;
		META.listLayoutId = R.layout.playlists_list_item;
		META.detailsActionRes = R.id.action_view_details;
		META.sortOrder = R.id.action_add;
		META.flags = R.id.action_replace;
		META.titleRes = R.string.title_playlist;
		META.listTitleRes = R.string.title_playlists;
		META.emptyRes = R.string.no_playlists;
		META.countPluralRes = R.plurals.number_of_playlists;
		META.iconRes = R.drawable.ic_playlist;
		META.addOptionMenus(R.menu.enter_action_mode_to_edit);
		META.addContextMenus(R.menu.playable,
				R.menu.favoritable, R.menu.playlist);
		META.allowsPlayback = true;
		META.actionModeMenus = new int[] {
				R.menu.action_mode_delete_menu, R.menu.action_mode_selection_menu};
		META.actionModeTitleRes = R.string.title_select_playlists;
		META.pickerClass = PlaylistsMenuController.class;
	}

	public static ListItemType getMeta() {
		return META;
	}

	@Keep
	public Playlists() {
		super(new MpdName(getMeta().listTitleRes), META);
	}

	@Override
	public final Command getLoadCommand() {
		return new Command.Playlists();
	}

	@Override
	public final boolean needsReload(Command.Idle event) {
		// Reloads only when the idle event reports a stored-playlist change.
		return event.stored_playlist;
	}

	@Override
	public final boolean needsLocalListSort() {
		// Entries are sorted on the device, not relied on in server order.
		return true;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		// The queue actions plus a single delete entry.
		ActionMenu menu = new QueueMenu(context, 3);
		menu.setActions(new MenuAction[] {
				new MenuAction(R.id.action_delete,
						R.string.menu_delete,
						R.drawable.ic_delete_forever_black_24dp,
						new ConfigurableAction(4))
		});
		return menu;
	}

	public PrefSubscription mainSubscription;
	public PrefSubscription secondarySubscription;

	@Override
	public final boolean onMpdObjectBeingObserved() {
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		AppSettings settings = WidgetHelpers.getClient();
		ProviderConfig callback = new ProviderConfig(this, 5);
		PreferenceKeys keys = settings.keys;
		// Both subscriptions share one callback, so a change to either key reaches the same
		// handler.
		mainSubscription = settings.createPreference(keys.mainKey, callback);
		secondarySubscription = WidgetHelpers.getClient().createPreference(keys.secondaryKey, callback);
		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		if (secondarySubscription != null) {
			secondarySubscription.unsubscribe();
			secondarySubscription = null;
		}
		if (mainSubscription != null) {
			mainSubscription.unsubscribe();
			mainSubscription = null;
		}
		super.onMpdObjectNoLongerObserved();
	}

	@Override
	public final void setLoadState(LoadState state) {
		// Runs only on a change into a completed state, so setting the same state again sends no
		// second update. super is called last, so getLoadState() here still returns the previous
		// state.
		if (getLoadState() != state && state.isComplete()) {
			ArrayList<String> names = getPlaylistNames();
			state.toString();
			names.toString();
			MpdStandaloneApp app = MpdStandaloneApp.instance;
			FavoritesRepository repository = WidgetHelpers.getFavoritesRepository();
			long serverId = getServerId();
			// Favorites are resolved asynchronously for this server from the current name
			// snapshot.
			AppDatabase.runAsync(repository.database,
					new FavoriteUidFunction(serverId, names, 1),
					new FavoriteCallbacks(7),
					new FavoriteCallbacks(8));
			ServerList serverList = WidgetHelpers.getServerConnection();
			long listServerId = getServerId();
			// The same names go to the server list in a coroutine on its scope.
			kotlinx.coroutines.BuildersKt.launch(serverList.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
					new PlaylistCleanupJob(serverList, listServerId, names, null));
		}
		super.setLoadState(state);
	}

	public final ArrayList<String> getPlaylistNames() {
		// Presized to the list length. Names come out in list order.
		ArrayList<String> names = new ArrayList<>(getSize());
		for (MpdObject item : getList()) {
			names.add(item.getMpdName().describe());
		}
		return names;
	}

	/**
	 * Reloads only the entries before p whose playlist name equals p's (two nulls count as equal).
	 * The scan stops at p by identity, so later entries are never touched, and all entries are
	 * checked if p is absent. Every entry up to p must be a Playlist or the cast throws.
	 */
	public final void reloadDuplicates(Playlist p) {
		for (MpdObject q : getList()) {
			if (q == p)
				break;
			Playlist dupe = (Playlist) q;
			if (TextUtils.equals(dupe.playlistInfo.playlist, p.playlistInfo.playlist)) {
				dupe.reload();
			}
		}
	}
}
