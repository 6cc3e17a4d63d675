/*
 * Holds a list of tracks whose load command depends on its URI. A URI with an inner object lists a
 * stored playlist, or else runs a find. A URI without one lists the values of the URI's server
 * tag. Playlist-backed lists skip local sorting and reload only when stored playlists change. They
 * also watch the playlist-durations preference between the observed and no-longer-observed
 * callbacks.
 */
package software.pelvivia.android.mpd.data;

import app.config.AppSettings;
import app.config.PrefSubscription;
import app.db.server.MpdUri;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.EmptyExpression;
import software.pelvivia.android.mpd.server.Filter2;
import app.db.server.MpdTag;
import widget.WidgetHelpers;

public final class Tracks extends MpdTagList {

	public static final ReflectiveItemConverter meta = new ReflectiveItemConverter();

	public PrefSubscription observerSubscription;

	static {
		// Tag-list defaults are applied first and Track.configureMeta runs after, so any field it
		// sets overrides the defaults.
		MpdTagList.initTagListMeta(meta);
		Track.configureMeta(meta);
	}

	public Tracks() {
		super(meta);
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Override
	public final Command getLoadCommand() {
		final MpdUri uri = getUri();
		final MpdTag type = uri.serverType;
		final Command req;
		if (uri.hasInner) {
			// The inner object is rebuilt from the canonical URI; if nothing can be created, no
			// command is returned.
			final MpdObject param = MpdObject.create(uri.canonicalize());
			if (param != null) {
				if (param instanceof Playlist) {
					final AppSettings settings = WidgetHelpers.getAllAppSettings();
					// The playlist-durations preference defaults to true when it has never been
					// set.
					final boolean showDurations = settings.prefs.getBoolean(settings.keys.playlistShowDurations, true);
					req = new Command.ListPlaylist(param.getMpdName().first(), showDurations, Integer.MAX_VALUE);
					// Playlist listing is given hard cancellation, unlike the other commands built
					// here.
					req.updateCancellationMode(Command.CancellationMode.HARD);
				} else {
					// anything else that is not a playlist is loaded with an empty filter
					req = new Command.Find(new Filter2(new EmptyExpression()));
				}
			} else {
				req = null;
			}
		} else {
			// A URI without an inner object and without a server tag yields no load command.
			if (type != null) {
				req = new Command.TagList(type);
			} else {
				req = null;
			}
		}
		return req;
	}

	@Override
	public final boolean needsLocalListSort() {
		final MpdUri uri = getUri();
		if (uri.hasInner && uri.serverType == MpdTag.playlist) {
			// Playlist contents are not sorted locally, so entries stay in the order they are
			// loaded.
			return false;
		} else {
			return super.needsLocalListSort();
		}
	}

	@Override
	public final boolean needsReload(final Command.Idle idle) {
		final MpdUri uri = getUri();
		if (uri.hasInner && uri.serverType == MpdTag.playlist) {
			// Playlist contents reload only on an idle event that reports a stored-playlist
			// change; other changes are judged by the base class.
			return idle.stored_playlist;
		} else {
			return super.needsReload(idle);
		}
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {

		final MpdUri uri = getUri();
		if (uri.hasInner && uri.serverType == MpdTag.playlist) {
			final AppSettings settings = WidgetHelpers.getAllAppSettings();
			// The subscription refreshes views when the durations preference changes, since that
			// setting changes what the playlist load command requests.
			observerSubscription = settings.createPreference(settings.keys.playlistShowDurations, new ViewRefresher(this, 8));
		}
		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {

		if (observerSubscription != null) {
			observerSubscription.unsubscribe();
			// Clearing the field makes a later unobserve call skip the unsubscribe.
			observerSubscription = null;
		}

		super.onMpdObjectNoLongerObserved();
	}

}
