/*
 * Builds the action menu for one library item, with one constructor per item type. Each
 * constructor adds the queue, favorite, details and type-specific actions in display order, and
 * most also set the status message ids the queue handlers report. Handlers created here keep a
 * reference to this menu and read item2 and those message fields only when clicked. Some entries
 * are optional: shortcuts appear only when the launcher supports pinning, "from here" entries only
 * under a preference, and radio queue entries only with an absolute stream URI.
 */
package actions;

import androidx.core.content.pm.ShortcutManagerCompat;
import android.net.Uri;

import java.util.Collections;

import app.config.AppSettings;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.Album;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.FSItem;
import software.pelvivia.android.mpd.data.File;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjects;
import software.pelvivia.android.mpd.data.Playlist;
import software.pelvivia.android.mpd.data.PlaylistFile;
import software.pelvivia.android.mpd.data.PresetAllTracks;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.Command;
import widget.WidgetHelpers;

/**
 * kind records which constructor built the menu: 0 PresetAllTracks, 1 FSItem, 2 Playlist, 3
 * PlaylistFile, 4 RadioStation. getSelectionTitle casts item2 by kind, so the two must stay
 * consistent.
 */
public final class ItemMenu extends MpdItemAction {
    public final int kind;
    /**
     * Holds the same object passed to super, so handlers such as QueueAction2 can cast it back to
     * the type that kind implies.
     */
    public final MpdItemObject item2;

    /**
     * This constructor sets none of the tracks* message fields. Add and replace share QueueAction2
     * and are told apart only by the R.id each one receives.
     */
    public ItemMenu(PresetAllTracks mpdItemObject, ActionContext actionContext) {
        super(actionContext, mpdItemObject);
        this.kind = 0;
        this.item2 = mpdItemObject;
        addAction(new QueueItemAction(new QueueAction2(this, R.id.action_add)));
        addAction(new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueAction2(this, R.id.action_replace)));
        addAction(new FavoriteToggleAction(mpdItemObject));
        addAction(new ViewDetailsAction(mpdItemObject));
        addAction(presetDeleteAction(mpdItemObject));
    }

    /**
     * Delete on a preset's page (R.menu.preset): the presets list's delete, for this preset alone.
     */
    static MenuAction presetDeleteAction(final MpdItemObject preset) {
        return new MenuAction(R.id.action_delete, R.string.menu_delete, R.drawable.ic_delete_forever_black_24dp, new MenuCommand() {
            @Override
            public void setAdapter(ActionContext context) {
                // The Presets object is resolved at click time from the preset's server id, not
                // when the menu is built. The cast assumes the meta URI resolves to a Presets.
                Presets presets = (Presets) MpdObjects.resolveObject(MpdUris.metaUri(preset.getServerId(), Presets.meta));
                // PresetsActionMenu supplies the payload whose listObject the type 2 handler
                // reads. A one-element list deletes just this preset.
                new MenuActionHandler(2, new PresetsActionMenu(presets, context)).onEntriesUpdated(context, Collections.singletonList(preset));
            }
        });
    }

    @Override
    public final CharSequence getSelectionTitle() {
        MpdItemObject mpdItemObject = this.item2;
        // The default branch covers kind 4 and any other value, so a wrong kind fails here with a
        // ClassCastException.
        switch (kind) {
            case 0: return ((PresetAllTracks) mpdItemObject).getDisplayName();
            case 1: return ((FSItem) mpdItemObject).getDisplayName();
            case 2: return ((Playlist) mpdItemObject).getDisplayName();
            case 3: return ((PlaylistFile) mpdItemObject).getDisplayName();
            default: return ((RadioStation) mpdItemObject).getDisplayName();
        }
    }

    /**
     * In each queue pair, the add entry passes false and the replace entry passes true to
     * QueueTask. The int argument is the same for both entries of one menu.
     */
    public ItemMenu(ActionContext actionContext, Playlist playlist) {
        super(actionContext, playlist);
        this.kind = 2;
        this.item2 = playlist;
        // setActions installs the fixed list in one step. The optional shortcut is appended
        // afterwards, so it always comes last.
        setActions(new MenuAction[]{new QueueItemAction(new QueueTask(this, false, 1)), new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueTask(this, true, 1)), new FavoriteToggleAction(playlist), new ViewDetailsAction(playlist), new MenuAction(R.id.action_pl_rename, R.string.menu_rename, R.drawable.ic_edit_black, new PlaylistAction(this, 2)), new MenuAction(R.id.action_pl_clear, R.string.menu_clear, R.drawable.ic_clear_black, new PlaylistAction(this, 0)), new MenuAction(R.id.action_pl_delete, R.string.menu_delete, R.drawable.ic_delete_forever_black_24dp, new PlaylistAction(this, 1))});
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(actionContext.getContext())) {
            addAction(new CreateShortcutAction(playlist));
        }
    }

    public ItemMenu(ActionContext actionContext, PlaylistFile playlistFile) {
        super(actionContext, playlistFile);
        this.kind = 3;
        this.item2 = playlistFile;
        setActions(new MenuAction[]{new QueueItemAction(new QueueTask(this, false, 2)), new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueTask(this, true, 2)), new FavoriteToggleAction(playlistFile)});
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(actionContext.getContext())) {
            addAction(new CreateShortcutAction(playlistFile));
        }
    }

    /**
     * Message ids depend on whether the entry is a directory or a file. For example, a directory
     * gets directory_add_to_queue_success and a file gets file_add_to_queue_success.
     */
    public ItemMenu(ActionContext actionContext, FSItem fSItem) {
        super(actionContext, fSItem);
        Track track;
        this.kind = 1;
        this.item2 = fSItem;
        Command.DirList.DirEntry dirEntry = fSItem.dirEntry;
        this.tracksReplaceQueueSuccess = dirEntry.isDirectory() ? R.string.directory_replace_queue_success : R.string.file_replace_queue_success;
        this.tracksReplaceQueueFailure = dirEntry.isDirectory() ? R.string.directory_replace_queue_failure : R.string.file_replace_queue_failure;
        this.tracksAddQueueSuccess = dirEntry.isDirectory() ? R.string.directory_add_to_queue_success : R.string.file_add_to_queue_success;
        this.tracksAddQueueFailure = dirEntry.isDirectory() ? R.string.directory_add_to_queue_failure : R.string.file_add_to_queue_failure;
        this.tracksAddPlaylistSuccess = dirEntry.isDirectory() ? R.string.directory_add_to_playlist_success : R.string.file_add_to_playlist_success;
        this.tracksReplacePlaylistSuccess = dirEntry.isDirectory() ? R.string.directory_replace_playlist_success : R.string.file_replace_playlist_success;
        // Only a File converts to a Track. A directory leaves track null, which later hides the
        // "from here" entries.
        if (fSItem instanceof File) {
            track = ((File) fSItem).toTrack();
        } else {
            track = null;
        }
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        AppSettings client = WidgetHelpers.getClient();
        MpdObject selectedObject = actionContext.getSelectedObject();
        // The preference defaults to off. Unlike TrackMenu, a selected Track does not qualify
        // here: only an Album or a DirectoryList does.
        boolean isLimitQueueToTrackVisible = client.preferences.getBoolean(client.keys.fromHereActions, false);
        if (isLimitQueueToTrackVisible && !(selectedObject instanceof Album) && !(selectedObject instanceof DirectoryList)) {
            isLimitQueueToTrackVisible = false;
        }
        // A directory (null track) or a file whose track has albumCount 2 loses the entries. Only
        // albumCount exactly 1 keeps them.
        if (isLimitQueueToTrackVisible && (track == null || track.albumCount != 1)) {
            isLimitQueueToTrackVisible = false;
        }
        addAction(new QueueItemAction(new QueueTask(this, false, 0)));
        addAction(new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueTask(this, true, 0)));
        if (isLimitQueueToTrackVisible) {
            // Mode 0 adds the add-from-here entry and mode 1 the replace-from-here entry, placed
            // right after the plain add and replace.
            addAction(new FromHereAction(track, 0));
            addAction(new FromHereAction(track, 1));
        }
        // FileSystemAction receives 1 here, 2 for update and 0 for rescan, matching the action ids
        // beside them.
        addAction(new MenuAction(R.id.action_add_to_playlist, R.string.action_add_to_playlist, R.drawable.ic_playlist_add_black_24dp, new FileSystemAction(this, 1)));
        addAction(new FavoriteToggleAction(fSItem));
        addAction(new ViewDetailsAction(fSItem));
        addAction(new MenuAction(R.id.action_mpd_update, R.string.action_mpd_update, R.drawable.ic_refresh_black_24dp, new FileSystemAction(this, 2)));
        addAction(new MenuAction(R.id.action_mpd_rescan, R.string.action_mpd_rescan, R.drawable.ic_rescan_24px, new FileSystemAction(this, 0)));
    }

    public ItemMenu(ActionContext actionContext, RadioStation radioStation) {
        super(actionContext, radioStation);
        this.kind = 4;
        this.item2 = radioStation;
        this.tracksReplaceQueueSuccess = R.string.radio_station_replace_queue_success;
        this.tracksReplaceQueueFailure = R.string.radio_station_replace_queue_failure;
        this.tracksAddQueueSuccess = R.string.radio_station_add_to_queue_success;
        this.tracksAddQueueFailure = R.string.radio_station_add_to_queue_failure;
        this.tracksAddPlaylistSuccess = R.string.radio_station_add_to_playlist_success;
        this.tracksReplacePlaylistSuccess = R.string.radio_station_replace_playlist_success;
        Uri uri = radioStation.stationRow.streamUri;
        // A missing or relative stream URI hides add, replace and add-to-playlist. Such a station
        // keeps only favorite, details, edit, delete and possibly the shortcut.
        if (uri != null && uri.isAbsolute()) {
            addAction(new QueueItemAction(new QueueTask(this, false, 3)));
            addAction(new MenuAction(R.id.action_replace, R.string.action_replace_queue, R.drawable.ic_play_queue_replace_black_24px, new QueueTask(this, true, 3)));
            addAction(new MenuAction(R.id.action_add_to_playlist, R.string.action_add_to_playlist, R.drawable.ic_playlist_add_black_24dp, new MpdObjectAction(this, radioStation)));
        }
        addAction(new FavoriteToggleAction(radioStation));
        addAction(new ViewDetailsAction(radioStation));
        // ActionClickHandler receives 1 for edit and 0 for delete.
        addAction(new MenuAction(R.id.action_edit, R.string.menu_edit, R.drawable.ic_edit_black, new ActionClickHandler(this, 1)));
        addAction(new MenuAction(R.id.action_delete, R.string.menu_delete, R.drawable.ic_delete_forever_black_24dp, new ActionClickHandler(this, 0)));
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(actionContext.getContext())) {
            addAction(new CreateShortcutAction(radioStation));
        }
    }
}
