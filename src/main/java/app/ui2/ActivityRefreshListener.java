/*
 * Reacts to a preference change for an MpdObjectFragment, with the kind fixed at construction
 * choosing the response: kind 0 rebuilds the activity's options menu, and any other kind reloads
 * the fragment's object.
 */
package app.ui2;

import android.app.Activity;

import app.config.ChangeCallback;
import app.config.PrefSubscription;
import software.pelvivia.android.mpd.data.MpdObject;

public final class ActivityRefreshListener implements ChangeCallback {
    public final int kind;
    public final MpdObjectFragment fragment;
    public ActivityRefreshListener(MpdObjectFragment directoryFragment, int i) {
        this.kind = i;
        this.fragment = directoryFragment;
    }
    @Override
    public final void onChanged(PrefSubscription prefSubscription) {

        if (this.kind == 0) {
            int n = MpdObjectFragment.DEFAULT_ID;
            Activity activity = fragment.getActivity();

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
        else {
            // The reload happens only when the fragment has an object whose URI is complete;
            // otherwise the change is ignored.
            MpdObject mpdObject = fragment.mpdObject;
            if (mpdObject != null) {
                if (!mpdObject.getUri().isIncomplete()) {
                    mpdObject.forceReload();
                }
            }
        }
    }
}
