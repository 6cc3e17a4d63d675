/*
 * Represents a single file entry, which can be converted into a Track. Track info can arrive from
 * a directory listing, from a TrackInfo passed in, or later from a TrackByFile load. Each path
 * goes through setTrackInfo, which fills the held TrackInfo, records last-modified and marks the
 * object Loaded. Click and details actions consult the Track built by toTrack.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import androidx.annotation.Keep;

import android.content.Context;
import android.util.Log;

import widget.WidgetHelpers;
import app.ui2.HeaderFragment;
import app.ui2.TrackDetailsFragment;
import app.config.AppSettings;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import app.ui.MiscUtilsKt;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.db.server.MpdUris;

public class File extends FSItem {

	public static final PlaylistRoot meta = new PlaylistRoot();
	/**
	 * This instance is final, so new data is passed to copyFrom instead of replacing the field.
	 */
	public final Command.TrackInfo trackInfo = new Command.TrackInfo();

	static {
		// Starts from the shared file-system defaults, then overrides the file-specific fields.
		initMeta(meta);
		meta.serverType = MpdTag.file;
		meta.mpdType = MpdTag.file;
		meta.itemClass = File.class;
		meta.sourceClass = TrackDetailsFragment.class;
		meta.actionClass = HeaderFragment.class;
		meta.iconRes = R.drawable.ic_file_black_24px;
		meta.addOptionMenus(R.menu.playable, R.menu.playlist_addable, R.menu.favoritable, R.menu.mpd_updatable);
	}

	private File(final Command.DirList.DirEntry dirEntry) {
		super(dirEntry, getMeta());
		setTrackInfo(dirEntry.getTrackInfo());
	}

	public static ListItemType getMeta() {
		return meta;
	}

	/**
	 * When the object is loaded, the Track is built from the held track info. It returns null if
	 * that info has no file, or if the created object is not a Track, and it marks the Track
	 * Loaded unless the info is a bare file path. When the object is not loaded, the Track is
	 * looked up by the entry's path alone and is not given any track info.
	 */
	public final Track toTrack() {
		Track track = null;
		if ( isLoaded() ) {
			final long serverId = getServerId();
			if ( !trackInfo.hasFile() ) {
				Log.w("Track", "Track.fromTrackInfo called with invalid track info: " + trackInfo);
				return null;
			}
			final MpdObject item = MpdObject.create(MpdUris.nameUri(serverId, Track.getMeta(), trackInfo.file));
			if ( item instanceof Track )
				track = (Track)item;
			if ( track != null ) {
				track.setTrackInfo(trackInfo);
				if ( !trackInfo.isBareFilePath() )
					track.setLoadState(LoadState.Loaded);
			}
			return track;
		}
		final MpdObject item = MpdObject.create(MpdUris.nameUri(getServerId(), Track.getMeta(), dirEntry.getPath()));
		if ( item instanceof Track )
			return (Track)item;
		return null;
	}

	@Override
	public final int getClickActionId(final ActionContext context) {
		final MpdObject item = context.getSelectedObject();
		final Track track = toTrack();
		// True only when the Track reports exactly one album and the selected object in the
		// context is a DirectoryList.
		final boolean singleAlbum = (track != null && track.albumCount == 1) && item instanceof DirectoryList;
		final AppSettings config = WidgetHelpers.getSettings();
		// The single-album branch needs both that condition and the SINGLE_ALBUM_FOLDER_ACTION
		// preference, which defaults to false. Otherwise the page-size-derived action is returned.
		if ( singleAlbum && config.prefs.getBoolean(config.keys.SINGLE_ALBUM_FOLDER_ACTION, false) ) {
			final int actionId = MiscUtilsKt.toActionResId(config.getMaxRecentItems());
			// the album default falls back to the general track action
			if ( actionId == R.id.action_album_track_default )
				return MiscUtilsKt.toActionResId(config.getPageSize());
			return actionId;
		}
		return MiscUtilsKt.toActionResId(config.getPageSize());
	}

	@Override
	public final TrackPresenter getFieldsProvider(Context context, MpdObjectViewContext viewContext) {
		return new FileItemStyle(this, viewContext);
	}

	@Override
	public final Command getLoadCommand() {
		// Requests the track by the first part of the name, which is the file path set by the
		// constructors.
		return new Command.TrackByFile(getMpdName().first());
	}

	@Override
	public final boolean invokeAction(final ActionContext context, final int actionId) {
		if ( actionId == R.id.action_view_details ) {
			// If no Track can be made, the details request falls through to the base handling.
			final Track ti = toTrack();
			if ( ti != null )
				return ti.invokeAction(context, actionId);
		}

		return super.invokeAction(context, actionId);
	}

	@Override
	public final void onLoadCommandSuccess(final Command command) {
		if ( isCurrentCommand(command) && command.isResultOk() ) {
			// A result is used only when the command is a TrackByFile with at least one track, and
			// then only the first track is taken. An empty result or any other command type leaves
			// the current info untouched.
			final Command.TrackInfo ti = command instanceof Command.TrackByFile
					? ((Command.TrackByFile)command).getTracks().isEmpty()
					? null
					: (Command.TrackInfo)((Command.TrackByFile)command).getTracks().get(0)
					: null;
			if ( ti != null )
				setTrackInfo(ti);

		}
		// The base handler runs whether or not new info was applied.
		super.onLoadCommandSuccess(command);
	}

	public final void setTrackInfo(final Command.TrackInfo ti) {
		trackInfo.copyFrom(ti);
		// Last_Modified is taken from the new info, so it overrides any earlier value on both this
		// object and the DirEntry.
		setLastModified(ti.Last_Modified);
		setLoadState(LoadState.Loaded);
	}

	@Keep
	public File(MpdName name) {
		// Only the path is known at this point, so trackInfo.file is set and the object stays
		// unloaded until getLoadCommand's result arrives.
		super(new Command.DirList.DirEntry(name.first(), Command.DirList.DirEntry.Type.FILE), getMeta());
		this.trackInfo.file = name.first();
	}

	@Keep
	public File(final long server, final Command.TrackInfo trackInfo) {
		// The private constructor first applies the DirEntry's own track info. The server id is
		// then set and the full trackInfo is applied last, so its fields win.
		this(new Command.DirList.DirEntry(trackInfo.file, Command.DirList.DirEntry.Type.FILE, trackInfo.Last_Modified));
		setServerId(server);
		setTrackInfo(trackInfo);
	}

}
