/*
 * Pane that always shows PlayerContainerFragment for an MpdUri. It saves and passes on the uri
 * without its query, and takes its title from the uri's list item type.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.data.ListItemType;
import app.ui2.PlayerContainerFragment;

public class MpdPlayerPane extends MpdPanesContent.BaseMpdContentPane {
    public MpdUri uri;

    @Keep
    public MpdPlayerPane() {
    }

    public MpdPlayerPane(MpdUri uri) {
        this.uri = uri;
    }

    @Override
    public final Class<?> getFragmentClass() {
        return PlayerContainerFragment.class;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        return false;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);

        // Restoring rebuilds the uri from the stripped string, so any query is lost.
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
        Bundle out = super.createBundle();

        out.putString("mpd_object_uri", MpdUris.stripQuery(uri.uri));
        return out;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final String getTitle(Resources res) {
        ListItemType info = uri.getMeta();

        // An incomplete uri uses titleRes, and a complete one uses listTitleRes.
        if (uri.isIncomplete()) {
            return res.getString(info.titleRes);
        } else {
            return res.getString(info.listTitleRes);
        }
    }

    @Override
    public final String getKey() {
        // This is the same key MpdContentPane and MpdContainerPane derive for the same uri.
        return MpdUris.stripQuery(uri.uri);
    }
}
