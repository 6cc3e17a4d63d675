/*
 * Dispatches one dialog click on the int kind and reads the three Object fields differently in
 * each branch. Kind 0 renames a server from an EditText. Kind 1 copies a diagnostics message to
 * the clipboard. Kind 2 saves the queue into the tapped playlist, using a save mode taken from the
 * server's features and preferences. Any other kind opens a playlist-name dialog that reports to a
 * UniquePlaylistSaver. Each branch casts source, payload and host to its own types, so a listener
 * built with mismatched objects fails with ClassCastException on the first click.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import app.adapter.PlaylistsAdapter;
import app.config.AppSettings;
import android.util.Pair;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ui2.DispatchRunnable;
import app.ui2.ServerItem2;
import app.ui2.ServersFragment;
import app.ui3.ActionDialogManager;
import app.ui3.PlaylistSaveListener;
import app.ui3.UniquePlaylistSaver;
import kotlin.UninitializedPropertyAccessException;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick, and with it the types that source, payload and host must
     * hold.
     */
    public final int kind;
    public final Object source;
    public final Object payload;
    public final Object host;

    /**
     * Fixes kind to 1, the clipboard branch: the builder supplies the Context for the clipboard
     * lookup and the activity supplies the clip label string.
     */
    public DialogClickListener2(MaterialAlertDialogBuilder source, HelpActivity host, String payload) {
        this.kind = 1;
        this.source = source;
        this.host = host;
        this.payload = payload;
    }

    /**
     * General form: the caller must pass objects whose runtime types match the casts in the chosen
     * kind's branch.
     */
    public DialogClickListener2(Object source, Object payload, Object host, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                EditText input = (EditText) source;
                String currentName = (String) payload;
                Pair args = (Pair) host;
                String newName = input.getText().toString();
                // Empty input, or a name equal to the current one under a case-sensitive
                // comparison, does nothing and leaves the dialog open.
                if (!newName.isEmpty() && !newName.equals(currentName)) {
                    ServersFragment fragment = (ServersFragment) args.first;
                    ServerItem2 item = (ServerItem2) args.second;
                    ServerList servers = fragment.mServers;
                    if (servers == null)
                        throw new UninitializedPropertyAccessException("lateinit property mServers has not been initialized");
                    ServerInfo existing = null;
                    // Holds the list's own monitor while scanning, so the scan doesn't overlap
                    // other code that synchronizes on it. Matching ignores case, so renaming to
                    // "home" while "Home" exists leaves the old name in place, but the post and
                    // dismiss below still run.
                    synchronized (servers.servers) {
                        for (Object candidate : servers.servers) {
                            if (((ServerInfo) candidate).name.equalsIgnoreCase(newName)) {
                                existing = (ServerInfo) candidate;
                                break;
                            }
                        }
                    }
                    if (existing == null) {
                        item.serverInfo.name = newName;
                    }
                    // Queues DispatchRunnable kind 4 with the fragment and item on the main
                    // thread. It runs after this callback returns, whether or not the new name was
                    // applied.
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(4, fragment, item));
                    dialog.dismiss();
                }
                break;
            }

            case 1: {
                MaterialAlertDialogBuilder builder = (MaterialAlertDialogBuilder) source;
                HelpActivity helpActivity = (HelpActivity) host;
                String fullMessage = (String) payload;
                Context context = builder.getContext();
                String label = helpActivity.getString(R.string.diagnostics_clip_label);
                // If the service is not a ClipboardManager, nothing is copied, but the dialog is
                // still dismissed.
                Object systemService = context.getSystemService("clipboard");
                if (systemService instanceof ClipboardManager) {
                    ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText(label, fullMessage));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }

            case 2: {
                PlaylistSaveListener callback = (PlaylistSaveListener) source;
                PlaylistsAdapter mPlaylistsAdapter = (PlaylistsAdapter) payload;
                ActionDialogManager dm = (ActionDialogManager) host;
                // which is the tapped row index, so it indexes the adapter's playlist names
                // directly.
                String selected = mPlaylistsAdapter.getItem(which);

                Command.QueueSave.SaveMode mode;
                MpdServer server = dm.server;
                // Servers without the save-mode feature always get REPLACE. Otherwise the stored
                // name is parsed, and APPEND is used when it is missing or is not a valid
                // constant, since valueOf throws and the catch below handles it.
                boolean supportsSaveMode = server.tagTypes.supportsFeature(ProtocolFeature.playlist_save_mode);
                if (!supportsSaveMode) {
                    mode = Command.QueueSave.SaveMode.REPLACE;
                } else if (supportsSaveMode) {
                    AppSettings settings = server.settings;
                    try {
                        String saved = settings.prefs.getString(settings.keys.queueSaveMode, null);
                        if (saved != null) {
                            mode = Command.QueueSave.SaveMode.valueOf(saved);
                            if (mode == null) {
                                mode = Command.QueueSave.SaveMode.APPEND;
                            }
                        } else {
                            mode = Command.QueueSave.SaveMode.APPEND;
                        }
                    } catch (Exception e) {
                        mode = Command.QueueSave.SaveMode.APPEND;
                    }
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                callback.onSave(selected, mode, false);

                break;
            }
            default: {
                // Runs for every kind other than 0, 1 and 2. Here source is the dialog manager and
                // host is the save listener, the reverse of kind 2's layout.
                ActionDialogManager dialogs = (ActionDialogManager) source;
                String playlistName = (String) payload;
                PlaylistSaveListener listener = (PlaylistSaveListener) host;

                UniquePlaylistSaver saver = new UniquePlaylistSaver(
                        dialogs,
                        listener,
                        dialogs.server.getPlaylists());

                dialogs.showPlaylistNameDialog(playlistName, saver, 0);

                break;
            }
        }
    }
}
