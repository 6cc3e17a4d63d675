/*
 * Reloads the pager's tabs for its current object whenever a subscribed preference change is
 * reported. The case 0 branch and the default branch make the same call, so which action code was
 * given at construction does not change the result.
 */
package app.ui2;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import software.pelvivia.android.mpd.data.MpdObject;

public final class RefreshListener implements ChangeCallback {
    public final int action;
    public final ContentPagerFragment fragment;

    public RefreshListener(ContentPagerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(PrefSubscription subscription) {
        int i = action;
        ContentPagerFragment fragment = this.fragment;
        switch (i) {
            case 0:
                ContentPagerFragment pagerFragment = fragment;
                MpdObject mpdObject = fragment.mpdObject;
                pagerFragment.refreshTabs(mpdObject);
                return;
            default:
                ContentPagerFragment pagerFragment2 = fragment;
                MpdObject mpdObject2 = fragment.mpdObject;
                pagerFragment2.refreshTabs(mpdObject2);
                return;
        }
    }
}
