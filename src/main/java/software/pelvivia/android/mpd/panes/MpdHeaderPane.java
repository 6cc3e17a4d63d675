/*
 * Pane for the header above an MpdUri's content. It is non-empty only when an incomplete uri's
 * type yields a non-null actionClass. Its title comes from loading the object the uri points to,
 * or, for a complete uri, from the type's list title.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;

public class MpdHeaderPane extends MpdPanesContent.BaseMpdContentPane {
    public MpdUri uri;

    @Keep
    public MpdHeaderPane() {
    }

    public MpdHeaderPane(MpdUri uri) {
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
        return b;
    }

    @Override
    public final Class<?> getFragmentClass() {
        ListItemType meta = uri.getMeta();

        if (uri.isIncomplete()) {
            // isEmpty is true whenever this method returns null, so a complete uri always gives an
            // empty header.
            return meta.actionClass;
        } else {
            return null;
        }
    }

    @Override
    public final String getTitle(Resources res) {
        if (uri.isIncomplete()) {
            // Builds the object from the uri and calls load before reading its name; if create
            // returns null, the title is the empty string.
            MpdObject meta = MpdObject.create(uri);
            if (meta == null) {
                return "";
            }
            meta.load();
            return meta.getDisplayName();
        } else {
            return res.getString(uri.getMeta().listTitleRes);
        }
    }

    @Override
    public final String getKey() {
        // Uses the MpdUri's own string form, not the query-stripped string the other methods
        // store.
        return "header_" + uri;
    }

    @Override
    public final boolean isEmpty() {
        return getFragmentClass() == null;
    }
}
