/*
 * Handles list item clicks, with the branch chosen by kind. Kind 0 replays a recent search into
 * the search fragment. Kind 1 runs a quick link's add or replace action and records the item as a
 * favorite. Kind 2 handles a tap on a play-queue row according to the queue click preference. Any
 * other kind runs the tapped search result's own click action. The owner must be the type its
 * branch casts to.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;

import actions.ActionMenu;
import app.adapter.TrackListAdapter;
import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.db.server.MpdUri;
import app.favorites.FavoriteRecordAction;
import app.favorites.FavoriteUriAction;
import app.favorites.FavoritesRepository;
import app.observers.PartitionMenuController;
import app.observers.QuickLinksPopup;
import app.observers.MultiModeListAdapter;
import app.support.EnumSupport;
import dialogs.TrackInfoDialog;
import app.ui2.DelegatingPaneHost;
import app.ui2.PlayQueueFragment;
import app.ui2.SearchFragment;
import app.ui4.FilterMode;
import kotlin.UninitializedPropertyAccessException;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.db.AppDatabase;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.SearchHistoryItem;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Object owner;

    public ItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SearchFragment fragment2;
        switch (kind) {
            case 0: {
                // The search screen's recent searches: the holder keeps the fragment and the list's adapter.
                PlayerStateHolder historyPopup = (PlayerStateHolder) owner;
                fragment2 = (SearchFragment) historyPopup.payload;
                Object item = ((MultiModeListAdapter) historyPopup.primary).getItem(position);
                SearchHistoryItem pos = (SearchHistoryItem) item;

                // Clicks that arrive while the fragment is not active are ignored.
                if (!fragment2.active) {
                    break;
                }

                AppSettings man = fragment2.config;
                if(man == null) throw new UninitializedPropertyAccessException("lateinit property mConfig has not been initialized");

                FilterMode enumVal = pos.searchMode;
                String name = enumVal.name();
                // The entry's match mode is stored first, so it is already in the settings when
                // setQuery submits the query (the true argument).
                man.putString(man.keys.searchMatchMode, name);

                SearchView sv = fragment2.searchView;
                if(sv != null)
                    sv.setQuery(pos.searchTerm, true);

                break;
            }
            case 1: {
                QuickLinksPopup popup = (QuickLinksPopup) owner;
                MpdObject clickedItem = popup.adapter.getItemAt(position);
                if (clickedItem != null) {
                    PartitionMenuController ctrl = (PartitionMenuController) popup.owner;
                    // Acts only if this popup is still the controller's current quick-links popup.
                    // A stale popup just dismisses.
                    if (Objects.equals(ctrl.quickLinks, popup)) {
                        int addAction = R.id.action_add;
                        int replaceAction = R.id.action_replace;
                        int quickLinkAction = ctrl.getSettings().getFavoriteShortcutAction();
                        int menuAction;

                        // A setting of 1 maps to add and 2 to replace. Any other value reaches
                        // throw null, which throws a NullPointerException.
                        switch (quickLinkAction) {
                            case 1:
                                menuAction = addAction;
                                break;
                            case 2:
                                menuAction = replaceAction;
                                break;
                            default:
                                throw null;
                        }
                        ActionMenu set = clickedItem.getActionSet(ctrl.actionContext);
                        // Without an action set, nothing runs and nothing is recorded as a
                        // favorite.
                        if (set != null) {
                            set.performAction(menuAction);
                            FavoritesRepository favorites = ctrl.getFavoritesManager();
                            MpdUri favoritesUri = clickedItem.getFavoritesUri();
                            // The favorites update runs through AppDatabase.runAsync on the
                            // repository's database, as three steps built from the item's
                            // favorites URI.
                            AppDatabase.runAsync(favorites.database, new FavoriteUriAction(favoritesUri, 0),
                                    new FavoriteRecordAction(0, favoritesUri, favorites),
                                    new FavoriteUriAction(favoritesUri, 1));
                        }
                    }
                }
                // Dismissed on every click, including when the item was null or nothing ran.
                popup.dismiss();
                break;
            }
            // Although it is written before case 2, this branch only catches kinds other than 0, 1
            // and 2, because a switch matches by value, not by position.
            default: {
                fragment2 = (SearchFragment) owner;
                TrackListAdapter adapter = fragment2.adapter;
                if (adapter != null) {
                    MpdObject item = adapter.getItem(position);
                    if (item != null) {
                        DelegatingPaneHost ctx = fragment2.actionContext;
                        item.invokeClickAction(ctx);
                    }
                }

                break;
            }
            case 2: {
                PlayQueueFragment fragment = (PlayQueueFragment) owner;
                // With no current adapter there is no track, and the tap does nothing.
                QueueItem track = fragment.currentAdapter != null
                        ? fragment.currentAdapter.getTrackAt(position)
                        : null;

                if (track != null) {
                    int action = R.id.action_view_details;

                    AppSettings bp = fragment.activityResultHandler.getSettings();
                    // Starts from defaultColumns and is replaced by the parsed preference unless
                    // that parses to 0. Parse errors keep the default. EnumSupport.ordinal turns the
                    // result into the branch index below.
                    int v13 = bp.defaultColumns;
                    PreferenceKeys k = bp.keys;
                    SharedPreferences prefs = bp.prefs;
                    String key = k.queueClickAction;
                    try {
                        String value = prefs.getString(key, null);
                        if (value != null) {

                            int ai = MiscUtilsKt.parseClickAction(value);
                            if (ai != 0)
                                v13 = ai;
                        }
                    } catch (Exception ex) {}

                    v13 = EnumSupport.ordinal(v13);
                    // Index 0 does nothing, 1 plays or toggles the track, 3 opens the track info
                    // dialog, and every other index runs the view-details action.
                    switch (v13) {
                        case 0:
                            break;
                        case 1:
                            MpdServer server = fragment.getServer();
                            if (server != null) {
                                int currentId = track.getQueueId();
                                // Tapping the song that is already current toggles playback
                                // instead of restarting it.
                                boolean sameAsCurrent = fragment.status.isCurrentSong(currentId);
                                if (sameAsCurrent) {
                                    server.togglePlayback();
                                } else {
                                    key = k.resumeFromBookmark;
                                    boolean resume = prefs.getBoolean(key, false);
                                    // Resuming from a bookmark needs both the preference and a
                                    // bookmark on the track. Otherwise the track is played by its
                                    // queue id.
                                    if (resume && track.isBookmarkSet()) {
                                        action = R.id.action_bookmark_resume;
                                        track.invokeAction(fragment.activityResultHandler, action);
                                    } else {
                                        int trackId = track.getQueueId();
                                        server.sendCommand(new Command.PlayId(trackId));
                                    }
                                }
                            }
                            break;
                        default:
                            track.invokeAction(fragment.activityResultHandler, action);
                            break;
                        case 3:
                            FragmentManager fm = fragment.getParentFragmentManager();
                            String currentSong = track.getFilePath();
                            int queueId = track.getQueueId();
                            long serverId = track.getServerId();
                            TrackInfoDialog.show(fm, currentSong, queueId, serverId);
                    }
                }

                break;
            }
        }
    }
}
