/*
 * Shows the dialogs for playlist selection, playlist naming and confirming a queue replacement,
 * and keeps track of the dialogs and server commands it starts so that all of them can be
 * cancelled together. Each dialog it builds is registered through trackDialog before it is shown.
 * cancelAll dismisses those dialogs and then cancels and replies to every pending command. Command
 * replies come back through CommandResponseHandler, which removes each finished command from the
 * two pending lists. Queue replacement goes through confirmReplaceQueue, which either asks the
 * user first or runs the given click listener right away.
 */
package app.ui3;

import app.adapter.PlaylistsAdapter;
import app.config.IntPreference;
import app.dialogs.DialogHeader;
import app.ui.DialogClickListener2;
import app.ui.DismissListener;
import app.ui.ShowListener;
import app.ui2.BaseActivity;
import app.ui4.UiUtils;
import app.common.UserAgent;
import app.results.ResultHandler;
import work.DatabaseTask;
import app.albumart.AttachStateListener;
import actions.ActionContext;
import actions.DialogClickListener;
import widget.WidgetHelpers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerOptions;
import software.pelvivia.android.mpd.server.ProtocolFeature;

public final class ActionDialogManager {
    /**
     * Commands awaiting a reply; filled by trackCommand and emptied by CommandResponseHandler when
     * a reply arrives, or by cancelAll.
     */
    public final ArrayList pendingCommands;
    /**
     * Second pending list, also cancelled by cancelAll and cleaned up by CommandResponseHandler;
     * nothing in this class adds to it.
     */
    public final ArrayList pendingIdleCommands;
    /**
     * Same object as the constructor's ActionContext argument; CommandResponseHandler casts it
     * back to ActionContext to show status and error messages.
     */
    public final BaseActivity actionContext;
    /**
     * Every dialog ever passed to trackDialog, so that cancelAll can dismiss it.
     */
    public final ArrayList dialogs;
    public final MpdServer server;
    public final BaseActivity context;

    public ActionDialogManager(MpdServer server,
                               BaseActivity context,
                               ActionContext actionContext) {
        super();
        this.server = server;
        this.context = context;
        // The cast throws ClassCastException unless the ActionContext passed in is a BaseActivity.
        this.actionContext = (BaseActivity) actionContext;
        this.pendingCommands = new ArrayList();
        this.pendingIdleCommands = new ArrayList();
        this.dialogs = new ArrayList();
    }

    /**
     * Registers a dialog so that cancelAll reaches it: an outside touch cancels it, and the given
     * listener, which may be null, is handed to the wrapping dismiss listener together with this
     * manager.
     */
    public void trackDialog(AlertDialog dialog, DialogInterface.OnDismissListener listener) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new app.observers.DismissListener(2, this, listener));
        this.dialogs.add(dialog);
    }

    /**
     * Dismisses every tracked dialog, then cancels each pending command and still sends its reply
     * and releases it, so that code waiting on the reply is not left hanging.
     */
    public void cancelAll() {
        ArrayList<DialogInterface> dialogs = this.dialogs;
        Iterator<DialogInterface> dialogsIt = dialogs.iterator();
        while (dialogsIt.hasNext()) {
            DialogInterface next = dialogsIt.next();
            next.dismiss();
        }
        ArrayList<Command> list = this.pendingCommands;
        Iterator<Command> it = list.iterator();
        while (it.hasNext()) {
            Command next = it.next();
            Command c = next;
            c.cancel();
            c.sendReplyAndRelease();
        }
        ArrayList<Command> listIdle = this.pendingIdleCommands;
        Iterator<Command> itIdle = listIdle.iterator();
        while (itIdle.hasNext()) {
            Command next = itIdle.next();
            Command c = next;
            c.cancel();
            c.sendReplyAndRelease();
        }
        // The lists are cleared only after the loops, because removing entries while iterating
        // them would throw ConcurrentModificationException.
        list.clear();
        listIdle.clear();
    }

    public static final int NONE = 0;

    /**
     * A null command is ignored; a non-null one is only added to pendingCommands and never to the
     * idle list.
     */
    public void trackCommand(Command command) {
        if (command != null) {
            String tag = UserAgent.TAG;
            this.pendingCommands.add(command);
        }
    }

    /**
     * Opens the playlist picker with no save-mode chooser. The chosen or newly named playlist goes
     * to a PlaylistSaveCallback that carries the object, the action and the three capture values.
     */
    public void showAddToPlaylistFor(MpdObject obj, int action, int captureStart, int captureLen,
                                     int captureFlags) {
        String title = this.context.getString(R.string.title_select_add_to_playlist);
        PlaylistSaveCallback saveCallback = new PlaylistSaveCallback(this, obj, action,
                captureStart, captureLen, captureFlags);
        showAddToPlaylist(title, obj.getSuggestedPlaylistName(), saveCallback, false);
    }

    /**
     * Asks for a new playlist name. A message resource of 0 leaves the message line hidden, and a
     * null suggestion leaves the field empty with only the hint showing.
     */
    public void showPlaylistNameDialog(String suggestedName, UniquePlaylistSaver listener, int message) {
        final BaseActivity context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
        EditText nameText = dialogView.findViewById(R.id.text);
        TextView messageView = dialogView.findViewById(R.id.message);
        nameText.setHint(R.string.hint_playlist_name);
        if (suggestedName != null) {
            nameText.setText(suggestedName);
            // The whole suggested name is selected, so typing replaces it; an empty suggestion
            // sets no selection.
            int len = nameText.length();
            if (len > 0) {
                nameText.setSelection(0, len);
            }
        }
        if (message != 0) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setTitle(R.string.title_playlist_add_dialog);
        builder.setView(dialogView);
        DialogHeader titleHelper = new DialogHeader(builder);
        titleHelper.titleRes = R.string.title_playlist_add_dialog;
        titleHelper.apply();
        // Building the observer registers it with the server's playlists at once; it is then
        // handed to the dismiss listener.
        PlaylistsObserver obs = new PlaylistsObserver(ActionDialogManager.this);
        builder.setPositiveButton(android.R.string.ok,
                new DialogClickListener(5, listener, nameText));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new FocusOnShowListener(nameText, this, 1));
        trackDialog(dialog, new DismissListener(12, obs));
        dialog.show();
    }

    /**
     * Wraps the path and options in a click listener and sends it through confirmReplaceQueue,
     * with restartPlayback as the flag that allows a confirmation.
     */
    public void replaceQueueForPath(ActionContext actionContext,
                                    String uri,
                                    boolean restartPlayback,
                                    AddToQueuePosition addToQueuePosition,
                                    boolean clearOnly,
                                    int captureStart,
                                    int captureLen,
                                    ResultHandler handler) {
        AddToQueueClickListener clickListener = new AddToQueueClickListener(
                this,
                handler,
                captureStart,
                captureLen,
                uri,
                addToQueuePosition,
                clearOnly,
                restartPlayback,
                actionContext);
        confirmReplaceQueue(restartPlayback, clickListener, actionContext);
    }

    public void replaceQueueForObject(ActionContext actionContext,
                                      MpdObject mpdObject,
                                      boolean restartPlayback,
                                      AddToQueuePosition addToQueuePosition,
                                      boolean clearOnly,
                                      PlayerOptions idxOrArr,
                                      int captureStart,
                                      int captureLen,
                                      ResultHandler handler) {

        // Same flow as replaceQueueForPath, but for an MpdObject with player options.
        DialogInterface.OnClickListener l = new AddToQueueListener(
                this,
                captureStart,
                handler,
                captureLen,
                mpdObject,
                addToQueuePosition,
                clearOnly,
                restartPlayback,
                idxOrArr,
                actionContext);
        confirmReplaceQueue(restartPlayback, l, actionContext);
    }

    /**
     * Runs clickListener at once, or first shows a confirmation whose positive button leads to it.
     * The confirmation appears only when confirm is true, the server's playlist is not empty and
     * the confirmReplaceQueue preference is on (default true). For example, with confirm false the
     * listener runs at once even when the queue holds tracks.
     */
    public void confirmReplaceQueue(boolean confirm, DialogInterface.OnClickListener clickListener,
                                    ActionContext actionContext) {
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        IntPreference p = WidgetHelpers.getClient();
        if (confirm && !this.server.serverStats.isPlaylistEmpty()
                && p.prefs.getBoolean(p.keys.confirmReplaceQueue, true)) {
            DatabaseTask positiveAction = new DatabaseTask(16, clickListener);
            ActionInvoker neutralAction = new ActionInvoker(actionContext, 2);
            ActionInvoker actionIfChecked = new ActionInvoker(actionContext, 3);
            ReloadAction uncheckAction = new ReloadAction(p, 1);
            AlertDialog dialog = UiUtils.createConfirmDialog(context, R.string.replace_queue_confirmation_title, R.string.replace_queue_confirmation_message,
                    R.string.replace_queue_confirmation_positive, positiveAction, neutralAction, actionIfChecked, uncheckAction);
            trackDialog(dialog, null);
            dialog.show();
        } else {
            // Called directly with a null dialog and button 0, so the listener must not rely on
            // either argument.
            clickListener.onClick(null, 0);
        }
    }

    /**
     * Builds a list of the server's playlists plus a create-new button that receives
     * suggestedName. When addModeChooser is true and the server supports playlist save modes, a
     * custom header with an APPEND/REPLACE spinner replaces the plain title.
     */
    public void showAddToPlaylist(String title,
            String suggestedName,
            PlaylistSaveListener listener,
            boolean addModeChooser) {
        final BaseActivity activity = this.context;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
        if (title != null) {
            builder.setTitle(title);
        }
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        IntPreference p = WidgetHelpers.getClient();
        Command.QueueSave.SaveMode saveMode;
        if (addModeChooser && this.server.tagTypes.supportsFeature(ProtocolFeature.playlist_save_mode)) {
            View header = LayoutInflater.from(activity).inflate(
                    R.layout.playlist_selection_dialog_header, null, false);
            header.addOnAttachStateChangeListener(new AttachStateListener(1, header));
            TextView titleView = header.findViewById(R.id.title);
            Spinner spinner = header.findViewById(R.id.spinner);
            int noSelection = EnumSpinnerAdapter.NO_SELECTION;
            Command.QueueSave.SaveMode[] modes = new Command.QueueSave.SaveMode[]{
                    Command.QueueSave.SaveMode.APPEND, Command.QueueSave.SaveMode.REPLACE
            };
            EnumSpinnerAdapter selectedMode = new EnumSpinnerAdapter(modes,
                    R.layout.support_simple_spinner_dropdown_item, R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(selectedMode);
            titleView.setText(title);
            builder.setCustomTitle(header);
            // The last save mode is read from preferences by enum name. A missing name takes the
            // null branch, and an unknown one makes valueOf throw into the catch, so both end in
            // APPEND; a stored "REPLACE" selects the REPLACE entry.
            try {
                String saveModeNameStr = p.prefs.getString(p.keys.playlistSaveMode, null);

                if (saveModeNameStr != null) {
                    saveMode = Command.QueueSave.SaveMode.valueOf(saveModeNameStr);
                    if (saveMode == null) {
                        saveMode = Command.QueueSave.SaveMode.APPEND;
                    }
                } else {
                    saveMode = Command.QueueSave.SaveMode.APPEND;
                }
            } catch (Exception e) {
                saveMode = Command.QueueSave.SaveMode.APPEND;
            }
            spinner.setSelection(selectedMode.indexOf(saveMode));
            spinner.setOnItemSelectedListener(new QueueSaveModeListener(p, selectedMode));
        } else {
            // Without the header, the title is applied through DialogHeader instead.
            DialogHeader titleHelper = new DialogHeader(builder);
            titleHelper.title = title;
            titleHelper.apply();
        }
        PlaylistsAdapter adapter = new PlaylistsAdapter(activity, this.server);
        // Tapping a playlist row hands the listener, the adapter and this manager to the click
        // listener.
        builder.setAdapter(adapter, new DialogClickListener2(listener, adapter, this, 2));

        builder.setNeutralButton(R.string.add_to_playlist_create_new,
                new DialogClickListener2(this, suggestedName, listener, 3));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowListener(dialog, 2));
        // The adapter is passed to the dismiss listener, and the dialog joins the tracked set for
        // cancelAll.
        trackDialog(dialog, new DismissListener(11, adapter));
        dialog.show();
    }
}
