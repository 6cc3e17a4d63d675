package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.adapter.GroupMenuAdapter;
import app.config.IntPreference;
import app.ui.DialogOptionClickListener;
import app.ui.DismissListener;
import app.ui.PlayerServerListener;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import widget.WidgetHelpers;

/**
 * The albums mode dialog: album grouping, tag grouping, sort order and group options, picked from
 * a GroupMenuAdapter. While it shows, serverListener rebuilds the menu on every connect;
 * DismissListener kind 0 removes it and drops the dialog.
 */
public final class DialogHolder {

    public final Context context;

    public final MpdServer server;

    public final GroupMenuAdapter groupAdapter;

    public final PlayerServerListener serverListener;

    public AlertDialog dialog;

    public DialogHolder(Context context, MpdServer server) {
        this.context = context;
        this.server = server;
        IntPreference prefs = WidgetHelpers.getClient();
        ServerCapabilities albumsConfig = server.tagTypes;
        this.groupAdapter = new GroupMenuAdapter(context, prefs, server, albumsConfig.resolveAlbumSort(prefs.getAlbumsGroupMode()),
                albumsConfig.getGroupByTag(MpdTag.album), prefs.getAlbumsSortOrder());
        this.serverListener = new PlayerServerListener(this);
    }

    /**
     * Shows the dialog, with the state the earlier dialog saved when one is given. Picking a row
     * keeps the dialog open, so several options can be changed in one go.
     */
    public void show(Bundle savedState) {
        server.addObserver(serverListener);
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(groupAdapter, -1, new DialogOptionClickListener(this, 0))
                .setNeutralButton(R.string.help, new DialogOptionClickListener(this, 1))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DismissListener(0, this))
                .create();
        // Single-choice keeps the dialog open on a pick, but its list would uncheck every row:
        // the rows check themselves from groupAdapter's selection.
        dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        this.dialog = dialog;
        if (savedState != null) {
            dialog.onRestoreInstanceState(savedState);
        }
        dialog.show();
    }

    /**
     * After a pick: the adapter's selection follows the stored options, so the new pick shows checked.
     */
    public void reselect() {
        IntPreference prefs = WidgetHelpers.getClient();
        groupAdapter.selectedGroupMode = server.tagTypes.resolveAlbumSort(prefs.getAlbumsGroupMode());
        groupAdapter.selectedTag = server.tagTypes.getGroupByTag(MpdTag.album);
        groupAdapter.selectedSortOrder = prefs.getAlbumsSortOrder();
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog again after a configuration change, from the state saved in saveState.
     */
    public void restore(Bundle savedState) {
        show(savedState);
    }
}
