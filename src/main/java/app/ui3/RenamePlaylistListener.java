/*
 * Confirms a rename-playlist dialog. It reads the new name and closes the dialog, and only for a
 * non-empty name that differs from the old one does it send a PlaylistRename command. A
 * PlaylistRenameHandler set on the command receives the reply, and the controller tracks the sent
 * command.
 */
package app.ui3;

import android.content.DialogInterface;
import android.widget.EditText;

import actions.ActionContext;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class RenamePlaylistListener implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final String oldName;
    public final ActionDialogManager controller;
    public final ActionContext listener;

    public RenamePlaylistListener(EditText nameField, String oldName, ActionDialogManager controller, ActionContext listener) {
        this.nameField = nameField;
        this.oldName = oldName;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String value = nameField.getText().toString();
        dialog.dismiss();
        // An empty or unchanged name just closes the dialog and sends nothing.
        if (value.length() != 0 && !value.equals(oldName)) {
            final MpdServer server = controller.server;
            final PlaylistRenameHandler handler = new PlaylistRenameHandler(controller, listener, oldName, value);
            Command command = new Command.PlaylistRename(oldName, value);
            // The reply handler is attached before sending, so it is in place when the reply comes
            // back.
            command.setReplyHandler(handler);
            controller.trackCommand(server.sendCommand(command));
        }
    }
}
