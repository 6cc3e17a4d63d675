/*
 * Represents the player screen as a single MPD object whose META names Player as both item and
 * list class and opens PlayerFragment by default and as the picker. Its name comes from the title
 * resource, its URI is a meta URI built from the server id and its descriptor, and its actions are
 * queue actions.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui2.PlayerFragment;
import actions.ActionContext;
import actions.ActionMenu;
import actions.QueueMenu;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class Player extends MpdObject {

	public static final ListItemType META = new ListItemType();

	static {
		META.mpdType = MpdTag.player;
		META.itemClass = Player.class;
		META.listClass = Player.class;
		META.iconRes = R.drawable.ic_player_black_24px;
		META.titleRes = R.string.title_player;
		META.listTitleRes = R.string.title_player;
		META.defaultClass = PlayerFragment.class;
		META.pickerClass = PlayerFragment.class;
		META.addOptionMenus(R.menu.player, R.menu.player_pager);
	}

	public static ListItemType getMeta() {
		return META;
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		return new QueueMenu(context);
	}

	@Override
	public final MpdUri makeUri() {
		return MpdUris.metaUri(getServerId(), getdMeta());
	}

	public Player() {
		super(new MpdName(getMeta().listTitleRes), getMeta());
	}
}
