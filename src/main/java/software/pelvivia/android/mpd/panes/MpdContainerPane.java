/*
 * Pane that shows ContentContainerFragment for an MpdUri. The uri string, stripped of its query,
 * is written under one key for saved state and under another for the fragment's arguments.
 * restoreState rebuilds the MpdUri from that string, so a restored pane has no query part.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui2.ContentContainerFragment;

public class MpdContainerPane extends MpdPanesContent.BaseMpdContentPane {
    public MpdUri uri;

    @Keep
    public MpdContainerPane() {
    }

    public MpdContainerPane(MpdUri uri) {
        this.uri = uri;
    }

    @Override
    public final Class<?> getFragmentClass() {
        return ContentContainerFragment.class;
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
        // An incomplete uri titles the pane with its type's titleRes, and a complete one with
        // listTitleRes.
        return res.getString(uri.isIncomplete() ? uri.getMeta().titleRes : uri.getMeta().listTitleRes);
    }

    @Override
    public final String getKey() {
        // Uris that differ only in their query give the same key.
        return MpdUris.stripQuery(uri.uri);
    }
}
