/*
 * Handles long clicks on a server list row. Kind 0 starts the owning fragment's action mode and
 * selects the row. Any other kind sends a Stop command over the row's test connection if that
 * connection is in the Connected phase. Both read the row's listener through a Reference and do
 * nothing when the reference or its target is gone.
 */
package app.ui;

import android.view.View;

import java.lang.ref.Reference;

import app.net.stream.ConnectionPhase;
import app.ui2.ActionModeFragment;
import app.ui2.ServerItem2;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.MpdConnection;
import software.pelvivia.android.mpd.view.ServersListItemView;

public final class ServerLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final ServersListItemView serversItem;

    public ServerLongClickListener(ServersListItemView serversItemView2, int kind) {
        this.kind = kind;
        this.serversItem = serversItemView2;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:

                Reference serverItemRef = this.serversItem.getListenerRef();
                if (serverItemRef != null) {
                    // The referenced listener must be a ServerItem2, since it is cast to one
                    // below.
                    ServersListListener listener = (ServersListListener) serverItemRef.get();
                    if (listener != null) {
                        ServerItem2 listItem = (ServerItem2) listener;
                        ActionModeFragment fragment1 = listItem.owner;

                        fragment1.startActionMode();
                        listItem.setSelected(true);
                    }
                }

                break;
            default:

                serverItemRef = this.serversItem.getListenerRef();
                if (serverItemRef != null) {
                    ServersListListener listener = (ServersListListener) serverItemRef.get();
                    if (listener != null) {
                        ServerItem2 item = (ServerItem2) listener;
                        ConnectionTester connection = item.connection;
                        if (connection != null) {

                            MpdConnection conn = connection.connection;
                            if (conn != null) {
                                // Stop is sent only in the Connected phase; in every other phase
                                // the long click does nothing.
                                if (conn.isInState(ConnectionPhase.Connected))
                                    conn.sendCommand(new Command.Stop());
                            }
                        }
                    }
                }
        }
        // Returns true on every path, including when nothing ran, so the long click is always
        // consumed.
        return true;
    }
}
