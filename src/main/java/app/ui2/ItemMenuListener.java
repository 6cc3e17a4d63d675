/*
 * Handles popup menu clicks for a queue item dialog, where the dismiss-on-click entry flips a
 * boolean preference tied to the view that opened the menu.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;

import software.pelvivia.android.mpd.R;

public final class ItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final QueueItemDialogFragment fragment;
    public final View anchorView;

    public ItemMenuListener(QueueItemDialogFragment fragment, View view) {
        this.fragment = fragment;
        this.anchorView = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_dismiss_on_click) {
            // Toggles the boolean preference bound to the anchor view
            QueueItemDialogFragment frag = fragment;
            // The anchor view's id maps to a string resource id naming the preference, and 0 means
            // this view has no preference.
            int prefKey = frag.dismissKeyByViewId.get(anchorView.getId(), 0);
            if (prefKey == 0) {
                // The click is still reported as consumed even when nothing was toggled.
                return true;
            }
            Context ctx = frag.requireContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String key = ctx.getString(prefKey);
            // A preference that was never written reads as false, so the first toggle stores true.
            boolean newVal = !prefs.getBoolean(key, false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, newVal);
            editor.apply();
            return true;
        }
        // Returning false for any other item lets other handlers process it.
        return false;
    }
}
