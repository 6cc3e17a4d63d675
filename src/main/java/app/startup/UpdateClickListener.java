/*
 * A click handler on an UpdateManager whose numeric type picks the action: type 2 cancels the
 * download and every other type starts it.
 */
package app.startup;

import android.view.View;

import software.pelvivia.android.mpd.update.UpdateManager;

public final class UpdateClickListener implements View.OnClickListener {
    public final int type;
    public final UpdateManager update;

    public UpdateClickListener(UpdateManager updateManager, int i) {
        this.type = i;
        this.update = updateManager;
    }

    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.update.startDownload();
                return;
            case 1:
                this.update.startDownload();
                return;
            case 2:
                this.update.cancelDownload();
                return;
            default:
                this.update.startDownload();
                return;
        }
    }
}
