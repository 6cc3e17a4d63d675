/*
 * Listener for update downloads: three callbacks receive the UpdateManager involved, while
 * onDownloadStopped takes no argument.
 */
package app.startup;

import software.pelvivia.android.mpd.update.UpdateManager;

public interface UpdateCallbacks {
    void onDownloadEnqueued(UpdateManager updateManager);

    void onDownloadFinished(UpdateManager updateManager);

    void onDownloadFailed(UpdateManager updateManager);

    void onDownloadStopped();
}
