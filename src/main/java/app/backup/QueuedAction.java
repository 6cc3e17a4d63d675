package app.backup;

import app.ui2.PlaylistDetailsFragment;

/**
 * A step posted to the main looper; mode picks what runs on target. 16: the playlist pane
 * checks, after it started, that its playlist still exists.
 */
public final class QueuedAction implements Runnable {
    public final int mode;
    public final Object target;

    public QueuedAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 16:
                ((PlaylistDetailsFragment) this.target).popIfPlaylistRemoved();
                break;
            default:
                break;
        }
    }
}
