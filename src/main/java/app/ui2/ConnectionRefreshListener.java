/*
 * When a setting change is reported, reloads the pager's tabs for its current object. This happens
 * only if that object's meta marks it refreshable and the refresh-on-connection preference is on;
 * the preference is read with false as its default, so an unset value means no reload.
 */
package app.ui2;

import app.config.ActionListener;
import app.config.AppSettings;
import software.pelvivia.android.mpd.data.MpdObject;

public final class ConnectionRefreshListener implements ActionListener {
    public final ContentPagerFragment fragment;

    public ConnectionRefreshListener(ContentPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingChanged() {
        ContentPagerFragment fragment = this.fragment;
        if (fragment.mpdObject.getdMeta().refreshable) {
            AppSettings appSettings = fragment.appState;
            if (appSettings.preferences.getBoolean(appSettings.keys.refreshOnConnection, false)) {
                ContentPagerFragment pagerFragment = fragment;
                MpdObject mpdObject = fragment.mpdObject;
                pagerFragment.refreshTabs(mpdObject);
            }
        }
    }
}
