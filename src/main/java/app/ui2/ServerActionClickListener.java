/*
 * Handles two option buttons of the player options fragment, chosen by the action code: action 0
 * hides the options, and any other action opens the HTTP streaming setup dialog for the current
 * server. The dialog fragment is looked up by tag in the child fragment manager. When it is still
 * live it is reused and switched to the server's id. Otherwise a new one is created with the id in
 * its arguments and shown under the same tag.
 */
package app.ui2;

import app.player.PlayerOptionsFragment;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.common.UserAgent;
import software.pelvivia.android.mpd.server.MpdServer;
import app.streaming.HttpStreamingFragment;

public final class ServerActionClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerOptionsFragment host;

    public ServerActionClickListener(PlayerOptionsFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        PlayerOptionsFragment host = this.host;

        switch (action) {
            case 0: {
                host.hideOptions();

                break;
            }
            default: {


                MpdServer server = host.getPlayerClient();

                // Without a player client the click does nothing.
                if (server != null) {
                    List excludedPackages = HttpStreamingFragment.Companion.getEXCLUDED_PACKAGES();
                    FragmentManager manager = host.getChildFragmentManager();

                    long serverId = server.serverInfo.id;
                    String tagName = "mafa:mpd:http:setup";

                    Fragment found = manager.findFragmentByTag(tagName);
                    HttpStreamingFragment streamingFragment;

                    if (found instanceof HttpStreamingFragment) {
                        streamingFragment = (HttpStreamingFragment) found;
                    } else
                        streamingFragment = null;

                    // A fragment that is being removed or has no dialog is not reused; a fresh one
                    // replaces it.
                    if (streamingFragment != null && !streamingFragment.isRemoving() && streamingFragment.getDialog() != null) {
                        String userAgent = UserAgent.USER_AGENT;
                        streamingFragment.loadServer(serverId);
                        Dialog dialog = streamingFragment.getDialog();
                        dialog.show();
                    } else {
                        String userAgent = UserAgent.USER_AGENT;
                        Bundle bn = new Bundle();
                        // The id goes in the arguments bundle, which the framework keeps when the
                        // fragment is recreated.
                        bn.putLong("mpd_server_id", serverId);
                        streamingFragment = new HttpStreamingFragment();
                        streamingFragment.setArguments(bn);
                        streamingFragment.show(manager, tagName);
                    }
                }

                break;
            }
        }
    }
}
