/*
 * Click handler for player controls that picks its action from the code it was built with: 0 opens
 * the browse activity, 1 stops, 2 toggles playback, 3 goes to the previous track, and any other
 * value goes to the next.
 */
package home;

import android.view.View;

import app.dispatch.MathUtils;

import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdServer;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerViewHolder viewHolder;

    public PlayerControlClickListener(PlayerViewHolder viewHolder, int action) {
        this.action = action;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // Nothing opens when the host has no browse activity.
                MpdBrowseActivity activity = ((HomeFragment) viewHolder.getAdapter()).getBrowseActivity();
                if (activity != null) {
                    MathUtils.openActivity(activity);
                }
                break;
            }
            case 1: {
                // The connection is fetched at click time, so a click while there is no connection
                // does nothing.
                MpdServer server = ((HomeFragment) viewHolder.getAdapter()).getConnection();
                if (server != null) {
                    server.stop();
                }
                break;
            }
            case 2: {
                MpdServer server = ((HomeFragment) viewHolder.getAdapter()).getConnection();
                if (server != null) {
                    server.togglePlayback();
                }
                break;
            }
            case 3: {
                MpdServer server = ((HomeFragment) viewHolder.getAdapter()).getConnection();
                if (server != null) {
                    server.previous();
                }
                break;
            }
            // Handles every code not listed above, not just a single value.
            default: {
                MpdServer server = ((HomeFragment) viewHolder.getAdapter()).getConnection();
                if (server != null) {
                    server.next();
                }
                break;
            }
        }
    }
}
