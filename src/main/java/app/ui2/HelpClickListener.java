/*
 * Handles clicks from the local MPD server fragment, with one listener class serving two buttons
 * chosen by the action code. Action 0 tries to open the local MPD app's settings screen and falls
 * back to its main screen. When neither opens, it posts an error through the host activity's
 * status manager. Any other action writes false to the showLocalMpd setting and then removes the
 * fragment from its parent fragment manager.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import widget.WidgetHelpers;
import app.config.AppSettings;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.status.AppStatusManager;
import app.status.StatusMessageType;
import app.util.AppUtils;

public final class HelpClickListener
        implements View.OnClickListener {
    public final int action;
    public final LocalMpdFragment host;

    public HelpClickListener(LocalMpdFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Context context;
        LocalMpdFragment host = this.host;

        switch (action) {
            case 0:
                // getContext is null when the fragment is detached; then the click does nothing
                // and no error is posted.
                context = host.getContext();

                if (context != null) {
                    // The main activity is tried only when opening the settings activity returns
                    // false.
                    if (!AppUtils.openMpdActivity(context, "org.musicpd.Settings"))
                        if (!AppUtils.openMpdActivity(
                                context,
                                "org.musicpd.MainActivity"
                        )) {
                            FragmentActivity activity = host.getActivity();
                            // The error appears only when the activity is a BaseActivity with a
                            // non-null status manager; otherwise the failure is silent.
                            if (activity instanceof BaseActivity) {
                                AppStatusManager statusManager = ((BaseActivity) activity).getActionBarState();

                                if (statusManager != null) {
                                    Object[] args = new Object[0];
                                    statusManager.addFormattedMessage(
                                            StatusMessageType.Error,
                                            R.string.open_local_mpd_server_failed,
                                            args
                                    );
                                }
                            }
                        }

                }

                break;
            default:
                MpdStandaloneApp app = MpdStandaloneApp.instance;
                AppSettings cl = WidgetHelpers.getSettings();
                String key = cl.keys.showLocalMpd;
                cl.putBoolean(key, false);

                // getParentFragmentManager throws IllegalStateException for a fragment not
                // attached to a manager, so removal is skipped then, while the setting above is
                // still written.
                if (host.isAdded()) {
                    FragmentManager manager = host.getParentFragmentManager();
                    LocalMpdFragment.removeLocalMpdFragment(manager);
                }
        }
    }
}
