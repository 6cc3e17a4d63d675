/*
 * Command behind the add and replace entries of a PresetRandomAlbumActionSet. setAdapter creates
 * an AlbumToQueueAlbums load for the preset's server and registers this as its observer;
 * onLoadStateChanged then waits for load-state ordinal 3, picks one album at random with the
 * preset's RNG, and hands it to the dialog manager to add to or replace the queue, or shows a
 * warning when nothing matched. The observer unregisters itself after ordinals 3, 4 and 5.
 */
package actions;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Locale;

import app.config.AppSettings;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui3.ActionDialogManager;
import home.HomeHelper;
import kotlin.random.Random;
import widget.WidgetHelpers;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.action.AlbumToQueueAlbums;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.Albums;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.PresetRandomAlbum;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import app.status.StatusMessageType;
import app.result.StreamUtils;
import tagfilter.ByTag;
import kotlin.collections.CollectionsKt;

public final class RandomAlbumQueueLoader extends MenuCommand implements MpdObjectObserver {

    public final PresetRandomAlbumActionSet albumSet;
    public final int actionId;
    /**
     * The load created by the latest setAdapter call; onLoadStateChanged unregisters from it.
     */
    public AlbumToQueueAlbums loadObserver;

    public RandomAlbumQueueLoader(final PresetRandomAlbumActionSet owner, final int action) {
        albumSet = owner;
        actionId = action;
    }

    @Override
    public final void setAdapter(@NonNull ActionContext actionContext) {
        final PresetRandomAlbum preset = albumSet.presetRandomAlbum;
        final ByTag filter = preset.filter;
        final MpdUri uri;
        switch (filter.getFilterTag()) {
        case album: {
            final long serverId = preset.getServerId();
            final ListItemType albumMeta = Album.getMeta();
            uri = MpdUris.metaUri(serverId, albumMeta);
            break;
        }
        default: {
            final long serverId = preset.getServerId();
            final ListItemType base = HomeHelper.metaOf(filter.getFilterTag());
            final String name = filter.getFilterValue();
            final ListItemType albumsMeta = Albums.getMeta();
            final Uri built = MpdUris.nameUriBuilder(serverId, base, name)
                    .appendEncodedPath(albumsMeta.mpdType.name()).build();
            uri = new MpdUri(built);
            break;
        }
        }
        uri.toString();
        final AlbumToQueueAlbums task = new AlbumToQueueAlbums(albumSet);
        task.setServerId(preset.getServerId());
        // Registering here means results arrive through onLoadStateChanged, not as a return value.
        task.registerObserver(this);
        loadObserver = task;
    }

    /**
     * Content changes are ignored; only load-state changes drive this command.
     */
    @Override
    public final void onObjectChanged(@NonNull MpdObject mpdObject) {
    }

    @Override
    public final void onLoadStateChanged(@NonNull MpdObject mpdObject) {
        // Ordinals 0 to 2 are ignored, 3 carries the loaded albums, 4 and 5 only unregister; any
        // other ordinal throws.
        switch (mpdObject.getLoadState().ordinal()) {
        case 0:
        case 1:
        case 2:
            break;
        case 3: {
            final Collection<MpdObject> albums = ((Albums) mpdObject).getList();
            final PresetRandomAlbumActionSet set = albumSet;
            final PresetRandomAlbum preset = set.presetRandomAlbum;
            final ActionContext actionContext = set.actionContext;
            final Random rand = preset.getRng();
            MpdObject selected = null;
            if (!albums.isEmpty()) {
                // nextInt(size) returns 0 to size-1; with 5 albums, an index of 3 picks the fourth
                // element in the collection's iteration order.
                final int index = rand.nextInt(albums.size());
                selected = (MpdObject) CollectionsKt.elementAt(albums, index);
            }
            // selected stays null only when the list is empty, which is reported as no album
            // matching the preset's filter.
            if (selected == null) {
                final Context context = actionContext.getContext();
                final ListItemType meta = Albums.getMeta();
                // The warning is built from the lower-cased albums list title and a filter
                // description of tag title, operator label and filter value, formatted into the
                // no-matches string.
                final String albums_str = context.getString(meta.listTitleRes).toLowerCase(Locale.ROOT);
                final String filterDescription;
                final String tagTitle;
                {
                    final ByTag filter = preset.filter;
                    final Context ctx_ = WidgetHelpers.getAppContext();
                    final String tag_title = ctx_.getString(HomeHelper.metaOf(filter.getFilterTag()).titleRes);
                    tagTitle = tag_title.toLowerCase(Locale.ROOT);
                    final String operator_string = ctx_.getString(filter.getFilterOperator().labelRes);
                    filterDescription = ctx_.getString(R.string.tag_filter_description, tagTitle, operator_string, filter.getFilterValue());
                }
                final String formatted = context.getString(R.string.preset_filter_no_matches, albums_str, filterDescription);
                actionContext.showMessage(StatusMessageType.Warning, formatted);
            } else {
                final AppSettings settings = WidgetHelpers.getSettings();
                final int action = actionId;
                // Only R.id.action_replace replaces the queue; any other action id adds, and picks
                // the add success and failure messages.
                final boolean controlQueue = (action == R.id.action_replace);
                final ActionDialogManager dialogManager = actionContext.getClientHelper();
                // With no dialog manager nothing is queued and no message is shown, but the
                // observer is still removed below.
                if (dialogManager != null) {
                    final AddToQueuePosition queuePos = settings.getAddToQueuePosition();
                    final boolean playImmediate = settings.isPlayImmediate();
                    final int messageSuccess;
                    final int messageFailure;
                    {
                        if (controlQueue) {
                            messageSuccess = set.tracksReplaceQueueSuccess;
                            messageFailure = set.tracksReplaceQueueFailure;
                        } else {
                            messageSuccess = set.tracksAddQueueSuccess;
                            messageFailure = set.tracksAddQueueFailure;
                        }
                    }
                    // Queue position and play-immediately come from current settings, while player
                    // options come from the preset.
                    dialogManager.replaceQueueForObject(this.albumSet.actionContext, selected,
                        (action == R.id.action_replace),
                        queuePos, playImmediate, preset.options, messageSuccess, messageFailure,
                        StreamUtils.createHandler(actionContext, controlQueue));
                }
            }
            // Removes this observer from the load once its albums have been handled.
            if (loadObserver != null) {
                loadObserver.unregisterObserver(this);
            }
            break;
        }
        case 4:
        case 5:
            // Ordinals 4 and 5 end the load without a pick; the observer is removed the same way.
            if (loadObserver != null) {
                loadObserver.unregisterObserver(this);
            }
            break;
        default:
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
