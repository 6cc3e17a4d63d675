/*
 * Works through a queue of tags one at a time, sending a count-only TagList command for each with
 * TagListHandler as reply handler; the handler calls back into sendNextTag or cancel. The listener
 * hears onUpdateFinished when the queue runs out (state 5) or a send is refused (state 3).
 * pendingTags must be assigned before the first sendNextTag call.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayDeque;

import app.db.server.MpdTag;

public final class TagListRequest {
    public final MpdServer owner;
    public ArrayDeque<MpdTag> pendingTags;
    /** 1: initial, 2: running, 3: failed to send, 4: cancelled, 5: finished. */
    public int state = 1;
    public final long dbUpdate;
    public Command currentCommand;
    public ServerUpdateHandler listener;
    public TagListHandler handler;

    public TagListRequest(MpdServer owner, ServerUpdateHandler listener) {
        this.owner = owner;
        this.listener = listener;
        // Records the database update value from the server stats at creation time.
        this.dbUpdate = owner.getStats().db_update;
    }

    /**
     * The listener is always dropped. The current command, the remaining tags and the handler are
     * cleared only in state 2; no method here sets that state.
     */
    public final void cancel() {
        listener = null;
        if (state != 2) return;
        if (currentCommand != null) {
            currentCommand.cancel();
            currentCommand = null;
        }
        pendingTags.clear();
        handler = null;
        state = 4;
    }

    public final void sendNextTag() {
        final MpdTag tag = pendingTags.poll();
        if (tag == null) {
            state = 5;
            final ServerUpdateHandler listener = this.listener;
            if (listener != null) listener.onUpdateFinished(this);
            return;
        }
        // One handler is created lazily and reused for every tag of this request.
        if (handler == null) handler = new TagListHandler(this);
        final Command.TagList cmd = new Command.TagList(tag);
        cmd.setCountOnly();
        cmd.setReplyHandler(handler);

        // A null return from the server marks the request as failed to send (state 3), and the
        // listener is still told it finished.
        final Command command = owner.sendCommand(cmd);
        if (command != null) {
            currentCommand = command;
            return;
        }
        state = 3;
        final ServerUpdateHandler listener = this.listener;
        if (listener != null) listener.onUpdateFinished(this);
    }

}
