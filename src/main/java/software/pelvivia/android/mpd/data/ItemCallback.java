package software.pelvivia.android.mpd.data;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

/**
 * Preference callback of a library item: a change of a subscribed preference force-reloads the
 * item (kind 4: a playlist's load-cost and load-options preferences).
 */
public final class ItemCallback implements ChangeCallback {
    public final MpdObject target;
    public final int kind;

    public ItemCallback(MpdObject target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(PrefSubscription sub) {
        target.forceReload();
    }
}
