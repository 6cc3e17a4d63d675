/*
 * Defines the favorites list: a list object whose items are tracks and whose type metadata is set
 * once in a static block. It is marked Loaded as soon as it is built and opens in
 * FavoritesFragment.
 */
package software.pelvivia.android.mpd.data;

import androidx.annotation.Keep;
import app.favorites.FavoritesFragment;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;

public class Favorites extends MpdListObject {

	public static final ListItemType meta = new ListItemType();

	static {
		meta.itemClass = Track.class;
		meta.listClass = Favorites.class;
		meta.serverType = MpdTag.any;
		meta.mpdType = MpdTag.favorites;
		meta.listTitleRes = R.string.title_favorites;
		meta.defaultClass = FavoritesFragment.class;
		meta.addOptionMenus(R.menu.fragment_favorites);
		meta.actionClass = null;
		meta.titleRes = R.string.title_favorites;
		meta.emptyRes = R.string.title_favorites;
		meta.iconRes = R.drawable.ic_twotone_star_border_white_24px;
		meta.countPluralRes = R.plurals.number_of_items;
		meta.actionModeTitleRes = R.string.title_select_favorites;
		// The action mode offers delete and selection menus, in that order.
		meta.actionModeMenus = new int[]{R.menu.action_mode_delete_menu, R.menu.action_mode_selection_menu};
	}

	@Keep
	public Favorites() {
		// Names the list after its list-title string resource.
		this(new MpdName(getMeta().listTitleRes));
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Keep
	public Favorites(MpdName name) {
		super(name, getMeta());
		// Marked Loaded at construction instead of waiting for a server load.
		setLoadState(LoadState.Loaded);
	}

}
