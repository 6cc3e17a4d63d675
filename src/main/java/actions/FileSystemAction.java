/*
 * Runs a file-system command on the FSItem held by the owning ItemMenu. Kind 0 asks the server to
 * rescan the item's path, kind 1 opens the add-to-playlist dialog, and any other kind asks for an
 * update of that path. Rescan and update follow one pattern: a CommandResponseHandler reports
 * success or failure through string resources, the sent command is handed to the helper for
 * tracking, and the context is marked busy only when the send returned a command.
 */
package actions;

import app.ui3.ActionDialogManager;
import app.ui3.CommandResponseHandler;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.FSItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class FileSystemAction extends MenuCommand {
    public final int kind;
    /**
     * Supplies the action context, the item in item2 (cast to FSItem, so it must be one) and the
     * playlist result callbacks.
     */
    public final ItemMenu owner;

    public FileSystemAction(ItemMenu owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void setAdapter(ActionContext context) {
       switch(this.kind) {
       case 0:
          ItemMenu rescanOwner = this.owner;
          ActionDialogManager helper = rescanOwner.actionContext.getClientHelper();
          if(helper != null) {
             FSItem file = (FSItem)rescanOwner.item2;
             CommandResponseHandler handler = new CommandResponseHandler(helper);
             handler.notifyOnError = true;
             handler.setInfoRes(R.string.directory_mpd_rescan_success);
             handler.setErrorRes(R.string.directory_mpd_rescan_failure);
             MpdServer server = helper.server;
             String fullPath = file.dirEntry.getPath();
             Command cmd = new Command.Rescan(fullPath);
             cmd.setReplyHandler(handler);
             // A null result means the command was not sent; it is still passed to trackCommand,
             // but setBusy is skipped.
             Command sent = server.sendCommand(cmd);
             helper.trackCommand(sent);
             if(sent != null) {
                ((ActionContext)helper.context).setBusy(true);
             }
          }
          return;
       case 1:
          ItemMenu playlistOwner = this.owner;
          ActionDialogManager playlistHelper = playlistOwner.actionContext.getClientHelper();
          if(playlistHelper != null) {
             // The owner's four callbacks report success and failure for the add and replace
             // choices of the dialog.
             playlistHelper.showAddToPlaylistFor((FSItem)playlistOwner.item2, playlistOwner.tracksAddPlaylistSuccess, playlistOwner.addToPlaylistFailure, playlistOwner.tracksReplacePlaylistSuccess, playlistOwner.replacePlaylistFailure);
          }
          return;
       default:
          ItemMenu updateOwner = this.owner;
          ActionDialogManager updateHelper = updateOwner.actionContext.getClientHelper();
          if(updateHelper != null) {
             FSItem dir = (FSItem)updateOwner.item2;
             CommandResponseHandler updateHandler = new CommandResponseHandler(updateHelper);
             updateHandler.notifyOnError = true;
             updateHandler.setInfoRes(R.string.directory_mpd_update_success);
             updateHandler.setErrorRes(R.string.directory_mpd_update_failure);
             MpdServer updateServer = updateHelper.server;
             String dirEntry = dir.dirEntry.getPath();
             Command doUpdate = new Command.Update(dirEntry);
             doUpdate.setReplyHandler(updateHandler);
             Command sentUpdate = updateServer.sendCommand(doUpdate);
             updateHelper.trackCommand(sentUpdate);
             if(sentUpdate != null) {
                ((ActionContext)updateHelper.context).setBusy(true);
             }
          }
          return;
       }
    }
}
