/*
 * Album list whose load command groups albums by album artist and/or date, depending on the
 * group-mode and sort-order preferences and on server capabilities. The results are then sorted
 * locally. While the list is observed, three PrefSubscriptions watch group mode, sort order and
 * the sort-tag flag. albumsMode and sortOrder record the values used by the last prepared command,
 * or set by setServerId. onMpdObjectBeingObserved compares them with the current effective values
 * to report whether a refresh is due.
 */
package software.pelvivia.android.mpd.data;

import widget.WidgetHelpers;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import actions.ActionContext;

import app.common.UserAgent;

import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;

import dialogs.DialogHolder;

import app.ui2.TagRecyclerFragment;

import home.HomeHelper;

import java.util.Arrays;
import java.util.Comparator;

import app.observers.AlbumsModeItem;

import app.config.ConfigUtils;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.server.TagType;

public class Albums extends MpdTagList {

    public static final ListItemConverter META = new ListItemConverter();

    static {
        initTagListMeta(META);
        Album.configureMeta(META);
        // Replaces whatever default fragment class the tag-list setup chose with the recycler
        // fragment.
        META.defaultClass = TagRecyclerFragment.class;
        META.addOptionMenus(R.menu.griddable, R.menu.groupable, R.menu.albums);
        int[] extras = { R.menu.griddable, R.menu.albums_mode_inner, R.menu.groupable };
        // The extra menus are merged in without duplicates.
        META.extraMenus = HomeHelper.appendDistinct(
                META.extraMenus,
                Arrays.copyOf(extras, 3)
        );
        META.pickerClass = AlbumsModeItem.class;
    }

    public AlbumsGroupMode albumsMode;

    public int sortOrder;

    public PrefSubscription mpdSettingsObserver;

    public PrefSubscription sortObserver;

    public PrefSubscription tagObserver;

    public boolean useAlbumSort;

    public Albums() {
        super(META);
        useAlbumSort = WidgetHelpers.getClient().isSortTagEnabled(this.getMpdTag());
    }

    public static ListItemType getMeta() {
        return META;
    }

    /**
     * Falls back to 1 unless the server lists and counts Date and, for inner lists, also groups by
     * several tags. For example, a stored 2 on a top-level list of a Date-capable server yields 2,
     * while the same 2 on an inner list without multi-tag grouping yields 1.
     */
    public final int getEffectiveAlbumsSortOrder() {
        MpdServer server = this.getServer();
        IntPreference preferences = WidgetHelpers.getClient();
        boolean hasInner = this.getUri().hasInner;
        // A missing server is logged with a Throwable to capture the stack, but the method carries
        // on and returns 1.
        if (server == null) Log.e("h", "getEffectiveAlbumsSortOrder: null server", new Throwable());
        int sortOrder = preferences.getAlbumsSortOrder();
        if (server != null) {
            ServerCapabilities tagTypes = server.tagTypes;
            // a non-default order needs date support, and for inner lists grouping by several tags
            if (sortOrder != 1 && (hasInner && tagTypes.supportsFeature(ProtocolFeature.group_by_multiple_tags)
                    && tagTypes.isListAndCountSupported(TagType.Date)
                    || !hasInner && tagTypes.isListAndCountSupported(TagType.Date))) {
                return sortOrder;
            }
        }
        return 1;
    }

    @Override
    public final Comparator getListSortComparator(SortMode sortMode) {
        // Order 1 defers to the inherited comparator. Orders 2 and 3 force ascending or descending
        // case-insensitive mode. Any other value keeps the mode passed in.
        int sortOrder = getEffectiveAlbumsSortOrder();
        if (sortOrder == 1) return super.getListSortComparator(sortMode);
        else if (sortOrder == 2) sortMode = SortMode.Ascending_NoCase;
        else if (sortOrder == 3) sortMode = SortMode.Descending_NoCase;
        int modeOrder = sortMode.ordinal();
        // Ordinal 0 means no comparator. Ordinals 1–2 sort by date, 3–4 by reversed date, and any
        // other ordinal throws.
        if (modeOrder == 0) return null;
        if (modeOrder == 1 || modeOrder == 2)
            return Album.byNameComparator;
        else if (modeOrder == 3 || modeOrder == 4)
            return Album.byNameReverseComparator;
        else throw new IncompatibleClassChangeError();
    }

    @Override
    public final boolean invokeAction(ActionContext actionContext, int itemId) {
        // Without a server the mode dialog is not shown, and the item falls through to the later
        // checks and super.
        if (itemId == R.id.action_albums_mode) {
            MpdServer server = this.getServer();
            if (server != null) {
                new DialogHolder(actionContext.getContext(), server).show(null);
                return true;
            }
        }
        if (itemId == R.id.action_use_album_sort) {
            IntPreference prefs = WidgetHelpers.getClient();
            // The field flips first and is then persisted under the per-tag key.
            useAlbumSort = !useAlbumSort;
            MpdTag mpdTag = this.getMpdTag();
            boolean useAlbumSort = this.useAlbumSort;
            String key = prefs.getUseSortTagKey(mpdTag);
            prefs.setBoolean(key, useAlbumSort);
            return true;
        }
        return super.invokeAction(actionContext, itemId);
    }

    @Override
    public final boolean needsLocalListSort() {
        // Local sorting is always requested, so getListSortComparator is applied to the loaded
        // list.
        return true;
    }

    @Override
    public final boolean onMpdObjectBeingObserved() {
        IntPreference prefs = WidgetHelpers.getClient();
        PreferenceKeys configType = prefs.keys;
        // Each subscription is created only when absent, so repeated observation does not stack
        // duplicates.
        if (mpdSettingsObserver == null) mpdSettingsObserver = prefs.createPreference(configType.albumsGroupModeKey, new AlbumsRefresher(this, prefs, 0));
        if (sortObserver == null) sortObserver = prefs.createPreference(configType.albumsSortOrderKey, new AlbumsRefresher(this, prefs, 1));
        if (tagObserver == null) tagObserver = prefs.createPreference(prefs.getUseSortTagKey(this.getMpdTag()), new AlbumsRefresher(this));

        // A mismatch means the group mode or sort order changed since the last prepared load.
        boolean modeSame = albumsMode == getEffectiveAlbumsMode() && sortOrder == getEffectiveAlbumsSortOrder();
        if (!modeSame) {
            String userAgent = UserAgent.USER_AGENT;
        }

        boolean isSortTagEnabled = WidgetHelpers.getClient().isSortTagEnabled(this.getMpdTag());
        boolean changedSortTag = false;
        if (isSortTagEnabled != useAlbumSort) {
            useAlbumSort = isSortTagEnabled;
            changedSortTag = true;
        }
        // super runs first in every case, and any one of the three reasons requests a refresh.
        return super.onMpdObjectBeingObserved() || !modeSame || changedSortTag;
    }

    @Override
    public final void onMpdObjectNoLongerObserved() {
        // Each subscription is nulled after unsubscribing so the next observation recreates it.
        super.onMpdObjectNoLongerObserved();
        if (mpdSettingsObserver != null) {
            mpdSettingsObserver.unsubscribe();
            mpdSettingsObserver = null;
        }
        if (sortObserver != null) {
            sortObserver.unsubscribe();
            sortObserver = null;
        }
        if (tagObserver != null) {
            tagObserver.unsubscribe();
            tagObserver = null;
        }
    }

    @Override
    public final Command prepareLoadCommand(Command loadCommand) {
        MpdServer server = this.getServer();
        // With no server the command is returned as is, without passing through
        // super.prepareLoadCommand.
        if (server == null) return loadCommand;
        if (loadCommand instanceof Command.TagList) {
            Command.TagList albums = (Command.TagList) loadCommand;
            AppSettings prefs = WidgetHelpers.getClient();
            ServerCapabilities capabilities = server.tagTypes;
            AlbumsGroupMode mode = this.getEffectiveAlbumsMode();
            // Group-first is enabled only when the protocol version is at least
            // 0.21, from which MPD sends the group values before the values they group.
            albums.setGroupTagFirst(capabilities.protocolVersion >= ServerCapabilities.VERSION_0_21_0);
            // Album-artist grouping is added before date grouping. The tag is passed through
            // ServerUtils.adjustAlbumTag with the capabilities and settings.
            if (mode == AlbumsGroupMode.ByAlbumArtist) {
                albums.addGroupTag(ServerUtils.adjustAlbumTag(capabilities, prefs, MpdTag.albumartist));
            }
            int sortOrder = this.getEffectiveAlbumsSortOrder();
            // Orders 2 and 3 add date grouping; the same two orders make getListSortComparator
            // pick a non-default mode.
            if (sortOrder == 2 || sortOrder == 3) {
                albums.addGroupTag(MpdTag.date);
            }
            // Records the mode and order this command was built with, for the comparison in
            // onMpdObjectBeingObserved.
            this.albumsMode = mode;
            this.sortOrder = sortOrder;
        }
        return super.prepareLoadCommand(loadCommand);
    }

    @Override
    public final void prepareOptionsMenu(Menu menu) {
        MenuItem sortItem = menu.findItem(R.id.action_use_album_sort);
        if (sortItem != null) {
            MpdServer server = this.getServer();
            // Same rule as the album-artist list, but checks the AlbumSort tag.
            if (server != null && server.tagTypes.protocolVersion >= ServerCapabilities.VERSION_0_21_23 && server.tagTypes.isTagEnabled(TagType.AlbumSort)) {
                sortItem.setChecked(useAlbumSort);
            } else {
                menu.removeItem(sortItem.getItemId());
            }
        }
        super.prepareOptionsMenu(menu);
    }

    @Override
    public final void setServerId(long serverId) {
        // Both effective values depend on the server's capabilities, so they are recomputed after
        // the server id changes.
        super.setServerId(serverId);
        this.albumsMode = this.getEffectiveAlbumsMode();
        this.sortOrder = this.getEffectiveAlbumsSortOrder();
    }
}
