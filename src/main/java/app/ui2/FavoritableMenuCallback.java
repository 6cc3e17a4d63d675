/*
 * Menu provider for a PlayerFragment. onCreateMenu inflates the menu and stores its follow-track
 * and favorite items on the fragment. onPrepareMenu enables actions from the queue and
 * current-track state and refreshes both icons. onMenuItemSelected handles the follow-track
 * toggle, the favorite toggle and sharing, but only once the fragment has a server status.
 */
package app.ui2;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.viewpager.widget.ViewPager;

import app.config.AppSettings;
import app.config.IntPreference;
import widget.WidgetHelpers;
import app.ui4.AndroidUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class FavoritableMenuCallback implements MenuProvider {
    public final PlayerFragment fragment;
    public final IntPreference trackState;
    public final Context context;

    public FavoritableMenuCallback(PlayerFragment fragment, IntPreference trackState, Context context) {
        this.fragment = fragment;
        this.trackState = trackState;
        this.context = context;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        ServerStatus status = fragment.status;
        // Without a status, every selection is reported as not handled.
        if (status == null) return false;
        switch (menuItem.getItemId()) {
            case R.id.action_follow_track: {
                PlayerFragment frag = fragment;
                // toggle
                AppSettings settings = trackState;
                boolean track = settings.getFollowCurrentTrack();
                // track holds the old value, so the stored flag is written as its inverse.
                settings.setBoolean(settings.keys.followTrack, !track);
                frag.updateFocusIcon();
                // The pager jumps, animated, to the song index from the server's raw status only
                // when following has just been turned on, and only if a pager exists.
                if (!track) {
                    ViewPager pager = frag.pager;
                    if (pager != null) pager.setCurrentItem(status.rawStatus.song, true);
                }
                frag.updatePlayerUi();
                break;
            }
            case R.id.action_toggle_favorite: {
                QueueItem queueItem = fragment.currentTrackItem();
                if (queueItem != null) {
                    WidgetHelpers.getFavoritesRepository().toggleFavorite(queueItem.getMpdObject());
                    PlayerFragment.updateFavoriteMenu(fragment);
                }
                break;
            }
            case R.id.action_share: {
                QueueItem queueItem = fragment.currentTrackItem();
                if (queueItem != null) {
                    String sharingText = queueItem.getSharingText(context);
                    // A null sharing text is sent as an empty string.
                    AndroidUtils.shareText(context, sharingText == null ? "" : sharingText, null);
                }
                // Share returns false even after sharing, while the follow and favorite actions
                // return true.
                return false;
            }
            default: return false;
        }
        return true;
    }

    @Override
    public void onMenuClosed(Menu menu) {
        // noop
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.favoritable, menu);
        // The items are kept on the fragment so it can reach them outside this callback.
        fragment.focusMenuItem = menu.findItem(R.id.action_follow_track);
        fragment.favoriteMenuItem = menu.findItem(R.id.action_toggle_favorite);
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        boolean isQueueEmpty = fragment.isQueueEmpty();
        int[] actionIds = PlayerFragment.actionIds;
        // The loop reads exactly four entries, so actionIds must hold at least four. Ids not
        // present in this menu give null and are skipped.
        for (int i = 0; i < 4; i++) {
            MenuItem menuItem = menu.findItem(actionIds[i]);
            if (menuItem != null) menuItem.setEnabled(!isQueueEmpty);
        }
        MenuItem menuItem = menu.findItem(R.id.action_share);
        // Share is enabled only while the fragment has a current track item.
        if (menuItem != null) menuItem.setEnabled(fragment.currentTrackItem() != null);

        // Both icons are refreshed on every prepare so they match the current settings and track.
        fragment.updateFocusIcon();
        PlayerFragment.updateFavoriteMenu(fragment);
    }
}
