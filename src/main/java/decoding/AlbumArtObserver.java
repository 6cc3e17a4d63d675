package decoding;

import app.status.StatusMessageType;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.LoadState;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.launcher.ShortcutHandlerActivity;
import software.pelvivia.android.mpd.server.MpdServer;

/**
 * Waits for an object to finish loading. Kind 0: the object a launcher shortcut names; once
 * loaded, the shortcut handler replaces the queue with it on the server.
 */
public final class AlbumArtObserver implements MpdObjectObserver {
    public final int kind;
    public final Object owner;
    public final MpdServer server;

    public AlbumArtObserver(int kind, Object owner, MpdServer server) {
        this.kind = kind;
        this.owner = owner;
        this.server = server;
    }

    @Override
    public void onLoadStateChanged(MpdObject object) {
        ShortcutHandlerActivity activity = (ShortcutHandlerActivity) this.owner;
        LoadState loadState = object.getLoadState();
        // Loaded goes on to the queue replacement; a failed or cancelled load shows the reason and
        // leaves the dialog open. Other states mean loading continues.
        if (loadState == LoadState.Loaded) {
            activity.openReplaceQueue(object, this.server);
        } else if (loadState == LoadState.Failed || loadState == LoadState.Cancelled) {
            activity.showMessage(StatusMessageType.Error, activity.getString(R.string.load_state_failed_reason, object.getLoadFailReason()));
        }
    }

    @Override
    public void onObjectChanged(MpdObject object) {
    }
}
