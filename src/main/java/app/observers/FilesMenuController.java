/*
 * Drives the Files screen's overflow menu and spinner label from stored preferences. populateMenu
 * inflates the menu. prepareMenu sets each item's check mark from the preference values, and
 * handleMenuItem writes a chosen sort order or flips a display or sort flag, so the two must read
 * and write the same keys. refreshValue shows the server status title and the current sort order's
 * name. prefs, context, serverStatus, titleView and valueView are inherited from
 * SpinnerActionItem.
 */
package app.observers;

import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.config.ConfigUtils;
import app.solver.StateMapper;
import app.ui.DispatchHolder;

import software.pelvivia.android.mpd.R;

/**
 * SpinnerActionItem subclass that populates the Files screen's overflow
 * menu: the sort-order picker plus the display and sorting toggles.
 */
public class FilesMenuController extends SpinnerActionItem {
    @Override
    public final void populateMenu(DispatchHolder dh) {
        dh.inflate(R.menu.files_actionbar_menu);
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        // Sort order picker; the chosen order is stored in the Files
        // sort-order preference. Falls back to order 1 when no action id matches.
        if (id == R.id.action_sort_by_last_modified_asc ||
                id == R.id.action_sort_by_last_modified_desc ||
                id == R.id.action_sort_by_name) {
            // Each candidate order from getSortOrders(3) is mapped back to its menu action id, and
            // the first match wins. For example, tapping the item whose id equals sortActionId(k)
            // stores sortOrderValue(k) under filesSortOrder.
            int[] sortOrders = StateMapper.getSortOrders(3);
            int sort = 1;
            for (final int order : sortOrders) {
                if (ConfigUtils.sortActionId(order) != id) continue;
                sort = order;
                break;
            }
            SharedPreferences.Editor editor = prefs.prefs.edit();
            editor.putString(prefs.keys.filesSortOrder, ConfigUtils.sortOrderValue(sort));
            editor.apply();
            return true;
        }
        if (id == R.id.action_toggle_show_last_modified) {
            // Reads the stored flag with a default of false before flipping it, so an unset key
            // becomes true on the first tap.
            boolean newState = !prefs.prefs.getBoolean(prefs.keys.showLastModified, false);
            prefs.setBoolean(prefs.keys.showLastModified, newState);
            return true;
        }
        if (id == R.id.action_toggle_show_album_art) {
            // Uses the isFilesShowAlbumArt getter rather than a raw getBoolean, so the default
            // comes from that getter. prepareMenu reads the same getter, so the check mark follows
            // the stored value.
            boolean newState = !prefs.isFilesShowAlbumArt();
            prefs.setBoolean(prefs.keys.showAlbumArt, newState);
            return true;
        }
        if (id == R.id.action_toggle_show_metadata) {
            boolean newState = !prefs.prefs.getBoolean(prefs.keys.showMetadata, false);
            prefs.setBoolean(prefs.keys.showMetadata, newState);
            return true;
        }
        // The two sort toggles flip from the menu item's current check state.
        if (id == R.id.action_toggle_sort_directories_first) {
            // Negating isChecked matches negating the stored flag only because prepareMenu has set
            // the check mark from sortDirectoriesFirst beforehand.
            boolean newState = !item.isChecked();
            prefs.setBoolean(prefs.keys.sortDirectoriesFirst, newState);
            return true;
        }
        if (id == R.id.action_toggle_sort_by_track_number) {
            boolean newState = !item.isChecked();
            prefs.setBoolean(prefs.keys.sortByTrackNumber, newState);
            return true;
        }
        // Any id not matched above is reported as not handled.
        return false;
    }

    @Override
    public final void prepareMenu(MenuBuilder prefix) {
        final MenuItem lastModifiedItem = prefix.findItem(R.id.action_toggle_show_last_modified);
        if (lastModifiedItem != null) {
            lastModifiedItem.setChecked(
                    prefs.prefs.getBoolean(prefs.keys.showLastModified, false));
        }

        final MenuItem albumArtItem = prefix.findItem(R.id.action_toggle_show_album_art);
        if (albumArtItem != null) {
            albumArtItem.setChecked(prefs.isFilesShowAlbumArt());
        }

        // If the menuitem isn't present in a given layout the findItem
        // returns null and the item is skipped.
        final MenuItem sortDirsItem = prefix.findItem(R.id.action_toggle_sort_directories_first);
        if (sortDirsItem != null) {
            sortDirsItem.setChecked(
                    prefs.prefs.getBoolean(prefs.keys.sortDirectoriesFirst, false));
        }

        final MenuItem sortByTrackItem = prefix.findItem(R.id.action_toggle_sort_by_track_number);
        if (sortByTrackItem != null) {
            sortByTrackItem.setChecked(
                    prefs.prefs.getBoolean(prefs.keys.sortByTrackNumber, false));
        }

        final MenuItem metaItem = prefix.findItem(R.id.action_toggle_show_metadata);
        if (metaItem != null) {
            metaItem.setChecked(prefs.prefs.getBoolean(prefs.keys.showMetadata, false));
        }
        // The sort order comes from the same getter that refreshValue uses, so the checked item
        // and the spinner label show the same order. Only the matching item is explicitly checked
        // here.
        int sort = prefs.getFilesSortOrder();
        final MenuItem sortItem = prefix.findItem(ConfigUtils.sortActionId(sort));
        if (sortItem != null) {
            sortItem.setChecked(true);
        }
    }

    @Override
    public final void refreshValue() {
        // Without a context or a server status the views are left unchanged.
        if (context == null) return;
        if (null == serverStatus) return;
        // The title resource comes from the server status meta and the value resource from the
        // current sort order. A missing view skips only its own setText.
        int t = serverStatus.getdMeta().titleRes;
        if (titleView != null) titleView.setText(t);
        int sort = prefs.getFilesSortOrder();
        int name = ConfigUtils.sortTitleRes(sort);
        if (valueView != null) valueView.setText(name);
    }
}
