/*
 * Holds the MpdObject shown by a screen together with a TrackListener. When the ViewModel is
 * cleared, the listener is unregistered from that object, if one was ever set.
 */
package app.ui3;

import androidx.lifecycle.ViewModel;

import app.common.UserAgent;
import app.notify.TrackListener;
import software.pelvivia.android.mpd.data.MpdObject;

public final class MpdObjectViewModel extends ViewModel {

    @Override
    public final void onCleared() {
        MpdObject mObject = this.mpdObject;
        if (mObject != null) {
            mObject.unregisterObserver(observer);
        }
        String userAgent = UserAgent.USER_AGENT;
    }

    public MpdObject mpdObject;
    public final TrackListener observer = new TrackListener(1);
}
