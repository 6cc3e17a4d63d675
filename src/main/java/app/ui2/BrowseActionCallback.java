/*
 * Handles a click result from a navigation-drawer entry, with kind choosing one of five actions on
 * the owning NavigationDrawerFragment. Kind 0 opens the server list, 1 opens a playlist view for a
 * DirectoryRow, 2 shows the player pane and 3 switches to a ServerItem's server. Any other kind
 * opens theme selection. Each step looks the browse activity up again and skips that step when it
 * is null. The drawer is closed with true after starting a new activity and with false otherwise.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.db.server.MpdUris;
import app.result.StreamUtils;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;

public final class BrowseActionCallback implements ResultCallback2 {
    public final int kind;
    public final NavigationDrawerFragment owner;

    public BrowseActionCallback(NavigationDrawerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResult(BindableItem item) {
        NavigationDrawerFragment navigationDrawerFragment;
        switch (this.kind) {
            case 0: {
                navigationDrawerFragment = this.owner;
                // When the fragment is detached, kind 0 does nothing at all, not even closing the
                // drawer.
                FragmentActivity attached = navigationDrawerFragment.getActivity();
                if (attached != null) {
                    int serverId = MpdServersActivity.initialResultCode;
                    attached.startActivity(new Intent(attached, MpdServersActivity.class));
                    MpdBrowseActivity activity = navigationDrawerFragment.getBrowseActivity();
                    if (activity != null) {
                        activity.closeDrawer(true);
                    }
                }
                break;
            }
            case 1: {
                navigationDrawerFragment = this.owner;
                DirectoryRow directoryRow = null;
                // An item that is not a DirectoryRow, or one with null directoryInfo, opens
                // nothing and leaves the drawer open.
                if (item instanceof DirectoryRow) {
                    directoryRow = (DirectoryRow) item;
                }
                if (directoryRow != null) {
                    ListItemType prgInfo = directoryRow.directoryInfo;
                    if (prgInfo != null) {
                        MpdBrowseActivity activity = navigationDrawerFragment.getBrowseActivity();
                        if (activity != null) {
                            // The URI is built from the drawer fragment's serverId together with
                            // the row's directory info.
                            activity.openPlaylistView(MpdUris.metaUri(navigationDrawerFragment.serverId, prgInfo), null);
                        }
                        MpdBrowseActivity activity2 = navigationDrawerFragment.getBrowseActivity();
                        if (activity2 != null) {
                            activity2.closeDrawer(false);
                        }
                    }
                }
                break;
            }
            case 2: {
                navigationDrawerFragment = this.owner;
                MpdBrowseActivity activity = navigationDrawerFragment.getBrowseActivity();
                if (activity != null) {
                    activity.showPlayerPane();
                }
                MpdBrowseActivity activity2 = navigationDrawerFragment.getBrowseActivity();
                if (activity2 != null) {
                    activity2.closeDrawer(false);
                }
                break;
            }
            case 3: {
                navigationDrawerFragment = this.owner;
                // The drawer closes before the item is checked, so a non-ServerItem item just
                // closes the drawer.
                MpdBrowseActivity activity = navigationDrawerFragment.getBrowseActivity();
                if (activity != null) {
                    activity.closeDrawer(false);
                }
                ServerItem serverItem = item instanceof ServerItem ? (ServerItem) item : null;
                if (serverItem != null) {
                    long serverId = serverItem.serverInfo.id;
                    MpdBrowseActivity browseActivity = navigationDrawerFragment.getBrowseActivity();
                    if (browseActivity != null) {
                        browseActivity.switchServer(serverId);
                    }
                }
                break;
            }
            default: {
                navigationDrawerFragment = this.owner;
                // requireContext throws IllegalStateException if the fragment is not attached to a
                // context.
                Context context = navigationDrawerFragment.requireContext();
                int resultCode = ThemeSelectionActivity.DEFAULT_VALUE;
                context.startActivity(new Intent(context, ThemeSelectionActivity.class));
                MpdBrowseActivity activity = navigationDrawerFragment.getBrowseActivity();
                if (activity != null) {
                    activity.closeDrawer(true);
                }
                break;
            }
        }
    }
}
