/*
 * One pane class covers four server screens, chosen by contentType: the server list, a new server,
 * editing a server and viewing one. That choice sets the fragment class, the title resource and
 * the key, while serverId and focusViewId travel to the fragment as arguments. Saved state keeps
 * the same three values under their own keys, with contentType stored by enum name.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import software.pelvivia.android.mpd.R;
import app.ui2.ServerDetailsFragment;
import app.ui2.ServerEditFragment;
import app.ui2.ServersFragment;

class MpdServersPane extends MpdPanesContent.BaseMpdContentPane {
    public long serverId = 0;
    /**
     * A fresh pane, including one made by the no-argument constructor, shows the server list.
     */
    public ServersContentType contentType = ServersContentType.List;
    /**
     * Handed to the fragment as mpd_focus_view_id; it is 0 when no value is given.
     */
    public int focusViewId = 0;

    @Keep
    public MpdServersPane() {
    }

    public MpdServersPane(ServersContentType contentType) {
        this.contentType = contentType;
    }

    public MpdServersPane(ServersContentType contentType, long serverId, int focusViewId) {
        this.serverId = serverId;
        this.contentType = contentType;
        this.focusViewId = focusViewId;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        return false;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);

        serverId = state.getLong("server_id", 0);
        // Missing entries restore server 0 and view id 0.
        focusViewId = state.getInt("view_id");

        String contentTypeName = state.getString("content_type");
        // An unknown name is logged and contentType keeps its current value, which is List for a
        // freshly built pane; a missing name is skipped without logging.
        if (contentTypeName != null) {
            try {
                contentType = ServersContentType.valueOf(contentTypeName);
            } catch (Exception e) {
                Log.e("MpdServersPane", "Invalid server content type from bundle: " + contentTypeName, e);
            }
        }
    }

    @Override
    public final Bundle saveState(Bundle out) {
        super.saveState(out);

        out.putLong("server_id", serverId);
        out.putString("content_type", contentType.name());
        out.putInt("view_id", focusViewId);
        return out;
    }

    @Override
    public final Bundle createBundle() {
        // contentType is not among the arguments, so ServerEditFragment serves both New and Edit
        // with only the server id and focus id to go on. A pane built with the one-argument
        // constructor passes id 0.
        Bundle out = super.createBundle();

        out.putLong("mpd_server_id", serverId);
        out.putInt("mpd_focus_view_id", focusViewId);
        return out;
    }

    @Override
    public final Class<?> getFragmentClass() {
        switch (contentType) {
            case List:
                return ServersFragment.class;

            case New:
            case Edit:
                return ServerEditFragment.class;

            case View:
                return ServerDetailsFragment.class;

            // Reached only by a constant without a case here; the same holds in getTitle and
            // getKey.
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final String getTitle(Resources res) {
        switch (contentType) {
            case Edit:
                return res.getString(R.string.mpd_server_edit);

            case View:
                return res.getString(R.string.title_mpd_server);

            case New:
                return res.getString(R.string.mpd_server_new);

            case List:
                return res.getString(R.string.mpd_servers);

            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    public final String getKey() {
        switch (contentType) {
            case View:
                // View and Edit keys include the id, so server 5 gives server_view_5 or
                // server_edit_5. New and List keys are fixed, so all such panes share one key
                // each.
                return "server_view_" + serverId;

            case Edit:
                return "server_edit_" + serverId;

            case New:
                return "server_new";

            case List:
                return "servers_list";

            default:
                throw new IncompatibleClassChangeError();
        }
    }
}
