/*
 * Spinner action item for the radio stations list. It inflates its own menu, turns a clicked sort
 * item into a sort key string saved in preferences, and marks the current items checked in
 * prepareMenu. refreshValue shows the server status title and a subtitle chosen from the value
 * returned by getSearchScope.
 */
package app.observers;

import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.config.AppSettings;
import app.config.ConfigUtils;
import app.solver.StateMapper;
import app.ui.DispatchHolder;

import software.pelvivia.android.mpd.R;

public class RadioStationsActionBar extends SpinnerActionItem {

    @Override
    public final void populateMenu(DispatchHolder spinner) {
        spinner.inflate(R.menu.radio_stations_actionbar_menu);
    }

    @Override
    public final boolean handleMenuItem(MenuItem mi) {
        int id = mi.getItemId();

        if (id == R.id.action_sort_by_last_modified_asc
                || id == R.id.action_sort_by_last_modified_desc
                || id == R.id.action_sort_by_name
                || id == R.id.action_sort_by_country) {

            // The loop over StateMapper.values(4) stops at the first value whose sort action id
            // equals the clicked id; if none matches, my_id stays 1 and name sort is saved.
            int my_id = 1;
            int[] values = StateMapper.values(4);
            for (int v:values) {
                if (ConfigUtils.sortActionIdWithCountry(v) == id) {
                    my_id = v;
                    break;
                }
            }

            AppSettings prefs = this.prefs;
            String key;
            switch (my_id) {
                case 1:
                    key = "SortByName";
                    break;
                case 2:
                    key = "SortByLastModifiedDescending";
                    break;
                case 3:
                    key = "SortByLastModifiedAscending";
                    break;
                case 4:
                    key = "SortByCountry";
                    break;
                default:
                    throw null;
            }
            // apply() writes in the background, and true tells the caller the click was consumed.
            SharedPreferences.Editor prefs_editor = prefs.prefs.edit();
            prefs_editor.putString(prefs.keys.radioStationsSortOrderKey, key);
            prefs_editor.apply();
            return true;

        } else {
            // Any other item is not handled here, so the caller may process it.
            return false;
        }
    }

    @Override
    public final void prepareMenu(MenuBuilder menu) {
        MenuItem mi;

        if ((mi = menu.findItem(R.id.action_toggle_show_last_modified)) != null) {
            mi.setChecked(prefs.isPlaylistsShowLastModified());
        }

        // Checks the sort item that matches the current value from getSearchScope, so the
        // selection in the open menu matches the subtitle.
        if ((mi = menu.findItem(ConfigUtils.sortActionIdWithCountry(prefs.getSearchScope()))) != null) {
            mi.setChecked(true);
        }
    }

    @Override
    public final void refreshValue() {
        // Nothing is shown until both a context and a server status are set, which attach
        // provides.
        if (context == null) {
            return;
        }

        if (serverStatus == null) {
            return;
        }

        int title = serverStatus.getdMeta().titleRes;
        int sort_method = prefs.getSearchScope();
        if (titleView != null) titleView.setText(title);

        int sub_title;
        switch (sort_method) {
            case 1:
                sub_title = R.string.title_sort_by_name;
                break;
            case 2:
                sub_title = R.string.title_sort_by_last_modified_desc;
                break;
            case 3:
                sub_title = R.string.title_sort_by_last_modified_asc;
                break;
            case 4:
                sub_title = R.string.title_sort_by_country;
                break;
            default:
                // Values outside 1 to 4 raise a NullPointerException through throw null.
                throw null;
        }
        if (valueView != null) valueView.setText(sub_title);
    }

}
