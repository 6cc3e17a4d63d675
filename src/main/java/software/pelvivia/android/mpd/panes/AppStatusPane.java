/*
 * Pane that always shows AppStatusBarFragment for one server id and stores that id in its saved
 * state. It never sets a custom transition and never reports itself empty.
 */
package software.pelvivia.android.mpd.panes;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.status.AppStatusBarFragment;

public class AppStatusPane extends MpdPanesContent.BaseMpdContentPane {
    public long serverId = 0L;

    @Keep
    public AppStatusPane() {
    }

    public AppStatusPane(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public final Class<?> getFragmentClass() {
        return AppStatusBarFragment.class;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);
        // A state without the id restores server 0.
        serverId = state.getLong("mafa:server_id", 0L);
    }

    @Override
    public final Bundle saveState(Bundle out) {
        super.saveState(out);
        out.putLong("mafa:server_id", serverId);
        return out;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        return false;
    }

    @Override
    public final String getKey() {
        // The id keeps panes for different servers apart: server 3 gives the key app_status_bar_3.
        return "app_status_bar_" + serverId;
    }
}
