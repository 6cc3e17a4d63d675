/*
 * Supplies server-details pages to a pager from a list of PageInfo entries, whose order is the
 * page order. Each title comes from its entry's string resource. Page fragments are reused from
 * the host's child fragment manager by tag, or created by reflection with the server id as an
 * argument.
 */
package app.ui2;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter providing pages to the viewer
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount reports this list's size, and the other methods index it by position.
     */
    public final ArrayList tabs = new ArrayList();
    public final Resources resources;

    /**
     * Create new paging adapter based on existent fragment manager
     * @param fragmentManager existent fragment manager
     */
    public TabPagerAdapter(FragmentManager fragmentManager, Resources resources) {
        super(fragmentManager);
        this.resources = resources;
    }

    /**
     * Get number of pages
     * @return number of pages
     */
    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        int titleResId = ((PageInfo) this.tabs.get(position)).titleRes;
        return this.resources.getString(titleResId);
    }

    @Override
    public final Fragment getItem(int position) {
        PageInfo page = (PageInfo) this.tabs.get(position);
        ServerDetailsFragment host = page.host;
        // A fragment already registered under the page tag is returned as it is, without new
        // arguments.
        Fragment fragment = host.getChildFragmentManager().findFragmentByTag(page.tag);
        if (fragment == null) {
            try {
                // This needs an accessible no-argument constructor; any failure is logged under
                // tag "l2" and null is returned.
                fragment = (Fragment) page.fragmentClass.newInstance();
                Bundle arguments = new Bundle();
                arguments.putLong("mpd_server_id", host.serverId);
                fragment.setArguments(arguments);
            } catch (Exception e) {
                Log.e("l2", "failed to create fragment", (Throwable) e);
            }
        }
        return fragment;
    }
}
