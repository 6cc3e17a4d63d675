/*
 * Pane for the footer area of an MpdUri. Its fragment arguments carry the stripped uri and the
 * uri's server id, and its key combines that server id with the simple name of the chosen fragment
 * class.
 */
package software.pelvivia.android.mpd.panes;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui2.PlayerControlsFragment;

public class MpdFooterPane extends MpdPanesContent.BaseMpdContentPane {
    public MpdUri uri;

    @Keep
    public MpdFooterPane() {
    }

    public MpdFooterPane(MpdUri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        return false;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);

        uri = new MpdUri(state.getString("mpd_uri"));
    }

    @Override
    public final Bundle saveState(Bundle out) {
        super.saveState(out);

        out.putString("mpd_uri", MpdUris.stripQuery(uri.uri));

        return out;
    }

    @Override
    public final Bundle createBundle() {
        Bundle b = super.createBundle();
        b.putString("mpd_object_uri", MpdUris.stripQuery(uri.uri));
        b.putLong("mpd_server_id", uri.serverId);
        return b;
    }

    @Override
    public final Class<?> getFragmentClass() {
        // Only a uri with no meta gets PlayerControlsFragment; a uri with meta, complete or not,
        // gets null.
        if (uri.meta == null) {
            return PlayerControlsFragment.class;
        }

        if (uri.isIncomplete()) {
            return null;
        } else {
            return null;
        }
    }

    @Override
    public final String getKey() {
        Class<?> cls = getFragmentClass();
        // A null class is written as the text null: server 1 with no meta gives
        // footer_1_PlayerControlsFragment, and with meta gives footer_1_null.
        return "footer_" + uri.serverId + "_" + (cls == null ? "null" : cls.getSimpleName());
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }
}
