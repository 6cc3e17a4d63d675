/*
 * One tab page for TabFragmentAdapter: the fragment class to create, the MpdUri given to it, and
 * its title string resource.
 */
package app.ui2;

import app.db.server.MpdUri;

public final class PageEntry {
    public final Class<?> fragmentClass;
    public final MpdUri mpdUri;
    public final int titleRes;

    public PageEntry(Class<?> mFragmentClass, MpdUri mMpdUri, int titleRes) {
        this.fragmentClass = mFragmentClass;
        this.mpdUri = mMpdUri;
        this.titleRes = titleRes;
    }
}
