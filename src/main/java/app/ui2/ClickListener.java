/*
 * Click handler that asks the owning fragment's MPD connection to run a database update (action 0)
 * or a rescan (any other action). Nothing is sent when the fragment has no connection.
 */
package app.ui2;

import android.view.View;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class ClickListener implements View.OnClickListener {
    /**
     * Chosen at construction: 0 sends Command.Update, and any other value sends Command.Rescan.
     */
    public final int action;
    public final ServerInfoFragment owner;

    public ClickListener(ServerInfoFragment serverInfoFragment, int action) {
        this.action = action;
        this.owner = serverInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ServerInfoFragment serverInfoFragment = this.owner;
                // The connection is fetched at click time rather than stored, so a click after
                // disconnecting does nothing.
                MpdServer connection = serverInfoFragment.getConnection();
                if (connection != null) {
                    connection.sendCommand(new Command.Update());
                    return;
                }
                return;
            }
            default: {
                ServerInfoFragment serverInfoFragment = this.owner;
                MpdServer connection = serverInfoFragment.getConnection();
                if (connection != null) {
                    connection.sendCommand(new Command.Rescan());
                    return;
                }
                return;
            }
        }
    }
}
