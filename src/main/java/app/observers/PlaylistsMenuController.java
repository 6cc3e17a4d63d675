/*
 * Runs the Playlists screen's overflow menu and spinner label from stored preferences.
 * populateMenu inflates the menu. prepareMenu checks the last-modified toggle and the current sort
 * order. handleMenuItem stores a chosen sort order or flips the last-modified flag. refreshValue
 * writes the server status title and the current sort name into the spinner views.
 */
package app.observers;

import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.config.ConfigUtils;
import app.solver.StateMapper;
import app.ui.DispatchHolder;

import software.pelvivia.android.mpd.R;

public class PlaylistsMenuController extends SpinnerActionItem {
    @Override
    public final void populateMenu(DispatchHolder dh) {
        dh.inflate(R.menu.playlists_actionbar_menu);
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sort_by_last_modified_asc ||
                id == R.id.action_sort_by_last_modified_desc ||
                id == R.id.action_sort_by_name) {
            // Maps each candidate order back to its action id and keeps the first match. If none
            // matches, order 1 is stored under playlistsSortOrder.
            int[] sortOrders = StateMapper.getSortOrders(3);
            int sort = 1;
            for (final int order : sortOrders) {
                if (ConfigUtils.sortActionId(order) != id) continue;
                sort = order;
                break;
            }
            // The value is stored as the string from sortOrderValue, and apply() makes it visible
            // to getPlaylistsSortOrder right away.
            SharedPreferences.Editor editor = prefs.prefs.edit();
            editor.putString(prefs.keys.playlistsSortOrder, ConfigUtils.sortOrderValue(sort));
            editor.apply();
            return true;
        } else if (id == R.id.action_toggle_show_last_modified) {
            // The new value is the negation of isPlaylistsShowLastModified, the same value
            // prepareMenu uses for the check mark.
            prefs.setBoolean(
                    prefs.keys.playlistsShowLastModified,
                    !prefs.isPlaylistsShowLastModified());
            return true;
        }
        // Other ids return false, which marks them as not handled.
        return false;
    }

    @Override
    public final void prepareMenu(MenuBuilder prefix) {
        final MenuItem lastModifiedItem = prefix.findItem(R.id.action_toggle_show_last_modified);
        if (lastModifiedItem != null) {
            lastModifiedItem.setChecked(prefs.isPlaylistsShowLastModified());
        }
        // prepareMenu and refreshValue both read getPlaylistsSortOrder, so the checked item and the
        // spinner label agree.
        int sort = prefs.getPlaylistsSortOrder();
        final MenuItem sortItem = prefix.findItem(ConfigUtils.sortActionId(sort));
        if (sortItem != null) {
            sortItem.setChecked(true);
        }
    }

    @Override
    public final void refreshValue() {
        // Returns early without touching the views when there is no context or no server status.
        if (context == null) return;
        if (null == serverStatus) return;
        int t = serverStatus.getdMeta().titleRes;
        if (titleView != null) titleView.setText(t);
        int sort = prefs.getPlaylistsSortOrder();
        // The label is the title resource of the stored sort order, so it changes as soon as
        // handleMenuItem writes a new order and the value is refreshed.
        int name = ConfigUtils.sortTitleRes(sort);
        if (valueView != null) valueView.setText(name);
    }
}
