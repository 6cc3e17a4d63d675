/*
 * A preference-change callback that clears the player queue's cache. Both branches of the kind
 * switch make the same clearCache call, so the kind value does not change the outcome.
 */
package software.pelvivia.android.mpd.data;

import app.config.ChangeCallback;
import app.config.PrefSubscription;

public final class PlayerQueueRefresher implements ChangeCallback {

    public final PlayerQueue queue;
    public final int kind;

    public PlayerQueueRefresher(PlayerQueue queue, int kind) {
        this.kind = kind;
        this.queue = queue;
    }

    @Override
    public final void onChanged(PrefSubscription sub) {
        switch (this.kind) {
            case 0:
                ListItemType meta = PlayerQueue.meta;
                this.queue.clearCache();
                break;
            default:
                ListItemType meta2 = PlayerQueue.meta;
                this.queue.clearCache();
                break;
        }
    }
}
