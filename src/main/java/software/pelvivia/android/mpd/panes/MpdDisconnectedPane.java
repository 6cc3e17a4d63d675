/*
 * Pane that shows DisconnectedFragment for a server and carries another set of panes, content,
 * together with an allowBackstack flag. content is flattened with savePanes into a nested Bundle
 * for both saved state and fragment arguments, and rebuilt by PanesRestorer on restore. The pane
 * animates its own entry and takes its title from a fixed string resource.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import software.pelvivia.android.mpd.R;
import app.ui2.DisconnectedFragment;

public class MpdDisconnectedPane extends MpdPanesContent.BaseMpdContentPane {
    /**
     * May be null; both save paths then store a null bundle under the content key.
     */
    public MpdPanesContent content;
    public long serverId = 0;
    public boolean allowBackstack = false;

    @Keep
    public MpdDisconnectedPane() {
    }

    public MpdDisconnectedPane(long serverId, MpdPanesContent content) {
        this.serverId = serverId;
        this.content = content;
    }

    @Override
    public final Class<?> getFragmentClass() {
        return DisconnectedFragment.class;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);

        content = PanesRestorer.restorePanes(state.getBundle("mafa:content"));
        serverId = state.getLong("mafa:server_id", 0);
        // A state without the flag restores false, just as a missing server id restores 0.
        allowBackstack = state.getBoolean("mafa:allow_add_backstack");
    }

    @Override
    public final Bundle saveState(Bundle out) {
        super.saveState(out);
        out.putBundle("mafa:content", content == null ? null : content.savePanes());
        out.putLong("mafa:server_id", serverId);
        out.putBoolean("mafa:allow_add_backstack", allowBackstack);
        return out;
    }

    @Override
    public final Bundle createBundle() {
        Bundle b = super.createBundle();
        b.putBundle("mafa:content", content == null ? null : content.savePanes());
        // The fragment arguments carry the server id under a different key from the one saveState
        // uses.
        b.putLong("mpd_server_id", serverId);
        b.putBoolean("mafa:allow_add_backstack", allowBackstack);
        return b;
    }

    /**
     * This pane is never "empty".
     */
    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        // Passes the slide-from-bottom enter and fade-out resources with 0 for the other two.
        // Returning true tells the pane manager the pane set its own animations.
        trans.setCustomAnimations(
                R.anim.fragment_slide_bottom_enter,
                android.R.anim.fade_out,
                0,
                0
        );

        return true;
    }

    @Override
    public final String getTitle(Resources res) {
        return res.getString(R.string.disconnected);
    }

    @Override
    public final String getKey() {
        // Server 2 gives disconnected_2, so each server has its own disconnected pane key.
        return "disconnected_" + serverId;
    }
}
