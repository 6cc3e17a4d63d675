/*
 * Reacts to a preference change by reloading listObject; the one-argument constructor sets kind 0
 * and the three-argument one sets kind 1.
 */
package software.pelvivia.android.mpd.data;

import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.db.server.MpdTag;

public final class ReloadCallback implements ChangeCallback {

    public final MpdListObject listObject;
    public final int kind;

    public ReloadCallback(MpdListObject listObject) {
        this.kind = 0;
        this.listObject = listObject;
    }

    public ReloadCallback(MpdListObject listObject,
                          IntPreference pref,
                          MpdTag tag) {
        this.kind = 1;
        this.listObject = listObject;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        // Kind 0 hands the list to MpdListObject.reloadIfNeeded; kind 1 calls reload directly on
        // every change.
        switch (kind) {
            case 0: {
                MpdListObject.reloadIfNeeded(listObject);
                break;
            }
            default: {
                listObject.reload();
                break;
            }
        }
    }
}
