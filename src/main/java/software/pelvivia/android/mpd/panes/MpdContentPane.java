/*
 * Pane that shows the content screen for an MpdUri and picks the fragment class from the list item
 * type the uri resolves to. State and fragment arguments hold the uri without its query, and the
 * title and key follow the same rules as MpdContainerPane.
 */
package software.pelvivia.android.mpd.panes;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Keep;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import software.pelvivia.android.mpd.data.ListItemType;
import app.ui2.CatchAllFragment;
import app.ui2.ContentPagerFragment;

public final class MpdContentPane extends MpdPanesContent.BaseMpdContentPane {
    public MpdUri uri;

    @Keep
    public MpdContentPane() {
    }

    public MpdContentPane(MpdUri uri) {
        this.uri = uri;
    }

    @Override
    public final Class<?> getFragmentClass() {
        ListItemType info = uri.getMeta();

        Class<?> cls;

        // An incomplete uri gets the tabbed pager when its type lists sub-types or supports
        // search, and the type's sourceClass otherwise; a complete uri gets defaultClass.
        if (uri.isIncomplete()) {
            if ((info.types != null && info.types.length > 0) || info.hasSearch) {
                cls = ContentPagerFragment.class;
            } else {
                cls = info.sourceClass;
            }
        } else {
            cls = info.defaultClass;
        }

        // A type with no class for the chosen case still yields a fragment, CatchAllFragment, with
        // a warning logged.
        if (cls == null) {
            Log.w("MpdContentPane", "Pane info has no fragment class for Uri " + uri);
            cls = CatchAllFragment.class;
        }

        return cls;
    }

    @Override
    public final boolean applyTransition(FragmentTransaction trans) {
        return false;
    }

    @Override
    public final void restoreState(Bundle state) {
        super.restoreState(state);

        // Restored uris carry no query, because saveState strips it.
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
        return res.getString(uri.isIncomplete() ? uri.getMeta().titleRes : uri.getMeta().listTitleRes);
    }

    @Override
    public final String getKey() {
        return MpdUris.stripQuery(uri.uri);
    }
}
