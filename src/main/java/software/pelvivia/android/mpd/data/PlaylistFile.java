/*
 * Models one playlist file on the server, keeping its details in a Command.PlaylistInfo. A file
 * built from a server playlist-info reply is marked loaded at once, while one built from a bare
 * name stays pending. makeUri writes the modification time and stored flag as the mod and stored
 * query parameters, and setMpdUri reads them back, so a round trip through a URI keeps both
 * values. The display name is the last slash-separated segment of the playlist path.
 */
package software.pelvivia.android.mpd.data;

import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.ui.ItemRenderer;
import app.ui.ListItemPart;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.EnumSet;

import actions.ActionMenu;
import actions.ItemMenu;
import actions.ActionContext;
import androidx.annotation.Keep;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;

public class PlaylistFile extends MpdItemObject implements LastModifiable {
	public static final ListItemType META = new ListItemType();

	public static final String LOG_TAG = "PlaylistFile";

	static {
		META.itemClass = PlaylistFile.class;
		META.serverType = MpdTag.playlistFile;
		META.mpdType = MpdTag.playlistFile;
		META.listLayoutId = R.layout.tag_list_item;
		META.detailsActionRes = R.id.action_select_from_set;
		META.sortOrder = R.id.action_add;
		META.flags = R.id.action_replace;
		META.titleRes = R.string.title_playlist_file;
		META.iconRes = R.drawable.ic_playlist;
		META.addContextMenus(R.menu.playable, R.menu.favoritable);
	}

	public static ListItemType getMeta() {
		return META;
	}

	@Keep
	public PlaylistFile(Command.PlaylistInfo data) {
		// Chaining to the name constructor sets a pending state and a fresh playlistInfo first,
		// and the next lines replace both with the reply data and a loaded state.
		this(new MpdName(data.playlist));
		setLastModified(data.Last_Modified);
		playlistInfo = data;
		setLoadState(LoadState.Loaded);
	}

	@Keep
	public PlaylistFile(MpdName name) {
		this(name, getMeta());
	}

	private PlaylistFile(MpdName name, ListItemType cls) {
		super(name, cls);
		// The playlistInfo field initializer has already run at this point, so the name can be
		// written into it.
		playlistInfo.playlist = name.describe();
		setLoadState(LoadState.Pending);
	}

	public Command.PlaylistInfo playlistInfo = new Command.PlaylistInfo();

	@Override
	public final void setMpdUri(MpdUri uri) {
		super.setMpdUri(uri);
		// If the mod parameter is missing, the current timestamp is kept. Otherwise the value goes
		// into playlistInfo first, and its Last_Modified is then copied to this object.
		String mod = uri.uri.getQueryParameter("mod");
		if (mod != null) {
			playlistInfo.setLastModified(mod);
			setLastModified(playlistInfo.Last_Modified);
		}
		String stored = null;
		// A parse failure is only logged, and the object is still marked loaded below.
		// parseBoolean returns false for any text other than "true", ignoring case.
		try {
			stored = uri.uri.getQueryParameter("stored");
			if (stored != null) {
				playlistInfo.mIsStoredPlaylist =
						Boolean.parseBoolean(stored);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "failed to parse query arg mod = " + stored);
		}
		// The file is marked loaded even when neither parameter was present.
		setLoadState(LoadState.Loaded);
	}

	@Override
	public final MpdUri makeUri() {
		// Starts from the base item URI and appends the two values that setMpdUri reads back. For
		// example, a stored file gets mod=<timestamp>&stored=true.
		Uri.Builder builder = super.makeUri().uri.buildUpon();
		Command.PlaylistInfo info = playlistInfo;
		builder.appendQueryParameter("mod", info.Last_Modified);
		builder.appendQueryParameter("stored", String.valueOf(info.mIsStoredPlaylist));
		return new MpdUri(builder.build());
	}

	@Override
	public final ActionMenu getActionSet(ActionContext context) {
		return new ItemMenu(context, this);
	}

	@Override
	public final TrackPresenter getFieldsProvider(Context context, MpdObjectViewContext data) {
		return new PlaylistFileStyle(this, data);
	}

	@Override
	public final void prepareView(View view, MpdObjectViewContext data) {
		// Only ItemRenderer views get the mask, which limits them to title, subtitle and start
		// indicator.
		if (view instanceof ItemRenderer) {
			((ItemRenderer) view).setFieldsMask(
					EnumSet.of(ListItemPart.Title,
							ListItemPart.SubTitle,
							ListItemPart.StartIndicator));
		}
	}

	@Override
	public final String getLastModified() {
		return playlistInfo.Last_Modified;
	}

	@Override
	public final String getDisplayName() {
		// For "rock/old/best" the split gives three tokens and "best" is returned. The length
		// check covers a name made only of slashes, for which split returns an empty array.
		String name = playlistInfo.playlist;
		String[] tokens = name.split("/");
		if (tokens.length == 0)
			return name;
		return tokens[tokens.length - 1];
	}
}
