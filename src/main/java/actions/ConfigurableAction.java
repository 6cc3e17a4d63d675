/*
 * Runs one of several fixed commands chosen by kind: batch bookmark deletion, opening a server's
 * screen or pane, opening the server list, deleting playlists, and storing radio stations.
 * setAdapter handles a direct invocation, and onEntriesUpdated handles a list of selected objects.
 * Kind 0 is routed from the first method to the second with the context's items. Server access
 * goes through the context's ActionDialogManager.
 */
package actions;

import java.util.ArrayList;
import java.util.List;

import app.common.UserAgent;
import app.status.StatusMessageType;
import app.result.StreamUtils;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdServersActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import widget.WidgetHelpers;

public final class ConfigurableAction extends MenuCommand {
    /**
     * setAdapter acts on kinds 0 to 4 and ignores the rest; onEntriesUpdated acts on 0, 4 and 5
     * and passes every other kind to the superclass.
     */
    public final int kind;

    public ConfigurableAction(int kind) {
        this.kind = kind;
    }

    private final void noAction(ActionContext context) {}

    @Override
    public final void setAdapter(ActionContext context) {
       switch(this.kind) {
       case 0:
           String userAgent = UserAgent.USER_AGENT;
           // Bookmark deletion goes through the list path, so both entry points share
           // BatchBookmarkDeleter.
           this.onEntriesUpdated(context, context.getItems());
           return;
       case 1:
           ActionDialogManager helper = context.getClientHelper();
           if(helper != null) {
              MpdServer server = helper.server;
              if(server != null) {
                 long serverId = server.serverInfo.id;
                 // A server id of 0 is skipped, so no screen opens.
                 if(serverId != 0L) {
                    int resultCode = MpdServersActivity.initialResultCode;
                    StreamUtils.openServer(context.getContext(), serverId, 0);
                 }
              }
           }
           return;
       case 2:
           ActionDialogManager paneHelper = context.getClientHelper();
           if(paneHelper != null) {
              MpdServer server = paneHelper.server;
              if(server != null) {
                 long serverId = server.serverInfo.id;
                 context.openPane(PaneLayouts.createMainContent(ServersContentType.View, serverId, 0), true);
              }
           }
           return;
       case 3:
          int resultCode = MpdServersActivity.initialResultCode;
          StreamUtils.openServers(context.getContext());
          return;
       case 4:
           List items = context.getItems();
           // Playlist names come from the first element of each item's MPD name; a null or empty
           // selection sends nothing.
           if(items != null && !items.isEmpty()) {
              ArrayList<String> names = new ArrayList<>(items.size());
              for(MpdObject item : (List<MpdObject>) items) {
                  names.add(item.getMpdName().first());
              }

              ActionDialogManager deleteHelper = context.getClientHelper();
              if(deleteHelper != null) {
                 MpdServer server = deleteHelper.server;
                 PlaylistsDeleteHandler handler = new PlaylistsDeleteHandler(context);
                 Command command = new Command.PlaylistsDelete(names);
                 command.setReplyHandler(handler);
                 // A missing server and a null return from sendCommand both mean the delete never
                 // went out, so the error is shown here. Otherwise the reply goes to
                 // PlaylistsDeleteHandler.
                 if(server == null || server.sendCommand(command) == null) {
                    Object[] args = new Object[0];
                    context.showStatus(StatusMessageType.Error, R.string.playlists_delete_failure, args);
                 }
              }
           }
           return;
       default:
           return;
       }
    }

    @Override
    public void onEntriesUpdated(ActionContext context, List list) {
       switch(this.kind) {
       case 0:
          // A null or empty list is ignored, so no batch deleter is created.
          if(list != null && !list.isEmpty()) {
             (new BatchBookmarkDeleter(context, list)).deleteNextBatch();
          }
          return;
       case 4:
          ActionDialogManager helper = context.getClientHelper();
          if(helper != null) {
             // This is the same playlist deletion as setAdapter kind 4, applied to the caller's
             // list.
             ArrayList<String> names = new ArrayList<>(list.size());
             for(MpdObject item : (List<MpdObject>) list) {
                names.add(item.getMpdName().first());
             }

             MpdServer server = helper.server;
             PlaylistsDeleteHandler handler = new PlaylistsDeleteHandler(context);
             Command command = new Command.PlaylistsDelete(names);
             command.setReplyHandler(handler);
             if(server == null || server.sendCommand(command) == null) {
                Object[] args = new Object[0];
                context.showStatus(StatusMessageType.Error, R.string.playlists_delete_failure, args);
             }
          }
          return;
       case 5:
          if(list == null) {
             return;
          }

          if(list.isEmpty()) {
             return;
          }

          // Only RadioStation entries go to the widget's station store, while the server below
          // receives the whole list unfiltered.
          ArrayList stations = new ArrayList<>(list.size());
          for(MpdObject item : (List<MpdObject>) list) {
             if(item instanceof RadioStation) {
                stations.add((RadioStation)item);
             }
          }

          MpdStandaloneApp app = MpdStandaloneApp.instance;
          WidgetHelpers.getRadioStations().update(context, stations);
          MpdServer server = null;
          // Without a helper or server the stations are still stored for the widget; only the
          // server update is skipped.
          if(context != null) {
             ActionDialogManager stationsHelper = context.getClientHelper();
             if(stationsHelper != null) {
                server = stationsHelper.server;
             }
          }

          if(server != null) {
             server.addMpdObjects(list);
          }

          return;
       default:
          super.onEntriesUpdated(context, list);
          return;
       }
    }
}
