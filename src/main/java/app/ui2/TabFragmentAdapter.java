/*
 * Pages one fragment per PageEntry in entries. getItem creates each fragment through its public
 * no-argument constructor and passes it the entry's URI without its query, plus two fixed flags.
 * Page ids and positions are tied to each entry's MpdUri, so after entries change, fragments can
 * be matched to their new position or dropped. The fragment the pager last made primary is kept
 * for other code to reach.
 */
package app.ui2;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.common.UserAgent;
import app.config.IntPreference;
import app.db.server.MpdUri;
import app.db.server.MpdUris;

public final class TabFragmentAdapter extends FragmentPagerAdapter {
    public final IntPreference config;
    public ArrayList<PageEntry> entries;
    public Fragment primaryFragment;
    public final Resources resources;

    public TabFragmentAdapter(FragmentManager fm, Resources resources, IntPreference config) {
        super(fm);
        this.entries = new ArrayList<>();

        this.resources = resources;
        this.config = config;
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -1 and -2 are PagerAdapter.POSITION_UNCHANGED and POSITION_NONE. Non-URI fragments stay
        // where they are, and a fragment whose URI has left entries is removed.
        if (object instanceof MpdObjectFragment) {
            MpdObjectFragment fragment = (MpdObjectFragment) object;
            MpdUri mpdUri = fragment.mpdUri;
            return this.indexOfUri(mpdUri);
        }
        return -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int resId = (this.entries.get(position)).titleRes;
        String string = this.resources.getString(resId);
        return string;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Tracks the page the pager currently treats as primary, updated on every call.
        this.primaryFragment = (Fragment) object;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String userAgent = UserAgent.USER_AGENT;

        final PageEntry pageEntry = entries.get(position);
        Class<?> cls = pageEntry.fragmentClass;
        MpdUri uri = pageEntry.mpdUri;

        Fragment fragment;

        try {
            // Needs a public no-argument constructor; any failure here or while setting the
            // arguments gives a blank Fragment and a log entry.
            fragment = (Fragment) cls.getConstructor().newInstance();
            Bundle args = new Bundle();
            if (uri != null) {
                // The URI argument is added only when the entry has a URI, and its query part is
                // stripped first.
                args.putString("mpd_object_uri", MpdUris.stripQuery(uri.uri));
            }
            args.putBoolean("mpd_list_with_search", false);
            args.putBoolean("mpd_object_with_options_menu", true);
            fragment.setArguments(args);
        } catch (Exception e) {
            fragment = new Fragment();
            Log.e("v", "Failed to create fragment", e);
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter keys fragments by this id, so a page keeps its fragment as long as
        // its URI's hash is unchanged.
        return this.entries.get(position).mpdUri.hashCode();
    }

    /**
     * Scans entries in order, matching with Objects.equals, so a null URI matches a null-URI
     * entry. Duplicates resolve to the first match, and a URI that is absent gives -2.
     */
    public int indexOfUri(MpdUri mpdUri) {
        int idx = 0;
        Iterator<PageEntry> iterator = this.entries.iterator();

        do {
            if (!iterator.hasNext()) {
                return -2;
            }

            PageEntry pageEntry = iterator.next();
            if (Objects.equals(pageEntry.mpdUri, mpdUri)) {
                return idx;
            }

            ++idx;
        } while (true);
    }
}
