/*
 * Turns a tap on a player control into its effect, picked by the action code given at
 * construction. Code 0 opens the player options sheet. Code 1 either flips the full-cover album
 * setting and refreshes the playing pane, or brings up the player pane. Codes 2 to 4 toggle
 * playback, stop, or go back a track, and any other code skips to the next track. Each step that
 * needs the browse activity or the server connection does nothing when that is null.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.view.View;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.dispatch.MathUtils;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.MpdServer;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final PlayerControlsFragment fragment;

    public ActionClickListener2(PlayerControlsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayerControlsFragment controlsPane = fragment;
        switch (action) {
            case 0: {
                MpdBrowseActivity activity = controlsPane.getBrowseActivity();
                if (activity != null)
                    MathUtils.openPlayerOptionsSheet(activity);
                break;
            }
            case 1: {
                ActionModeFragment contentPane = controlsPane.getContentPane();
                // The setting is flipped only when the controls' content pane is a
                // PlayerContainerFragment. Any other pane, or none, falls to the else branch and
                // opens the player pane instead.
                if (contentPane instanceof PlayerContainerFragment) {
                    PlayerContainerFragment playPane = (PlayerContainerFragment) contentPane;
                    AppSettings settings = playPane.getSettings();
                    SharedPreferences preferences = settings.preferences;
                    PreferenceKeys keys = settings.keys;
                    // The stored value is read with false as its default and then inverted, so the
                    // first tap with nothing stored turns the full-cover display on.
                    boolean array = !preferences.getBoolean(keys.albumsFullCover, false);
                    settings.setBoolean(keys.albumsFullCover, array);
                    // The pane is refreshed after the write so that it redraws in the new cover
                    // mode.
                    playPane.refreshPane();
                } else {
                    MpdBrowseActivity activity = controlsPane.getBrowseActivity();
                    if (activity != null)
                        activity.showPlayerPane();
                }
                break;
            }
            case 2: {
                MpdServer mpd = controlsPane.getConnection();
                if (mpd != null)
                    mpd.togglePlayback();
                break;
            }
            case 3: {
                MpdServer mpd = controlsPane.getConnection();
                if (mpd != null) mpd.stop();
                break;
            }
            case 4: {
                MpdServer mpd = controlsPane.getConnection();
                if (mpd != null)
                    mpd.previous();
                break;
            }
            // Every code outside 0 to 4, negative ones included, lands here and skips to the next
            // track.
            default: {
                MpdServer mpd = controlsPane.getConnection();
                if (mpd != null)
                    mpd.next();
            }
        }
    }
}
