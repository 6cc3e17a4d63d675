/*
 * Handles replies to TagListRequest's count-only tag commands through a handler that reaches its
 * owner through WeakOwnerHandler. Each reply first clears the request's current command. A
 * successful count is stored in the server's tag statistics only while this request is still the
 * server's dbUpdater, and the next tag is sent either way. An MPD error skips to the next tag; any
 * other failure cancels the whole request.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

import android.os.Message;

import app.ui4.WeakOwnerHandler;

public final class TagListHandler extends WeakOwnerHandler {
    public TagListHandler(Object owner) {
        super(owner);
    }

    @Override
    public final void dispatch(Message message, Object ownerObject) {
        TagListRequest owner = (TagListRequest) ownerObject;
        Command.TagList cmd = (Command.TagList) message.obj;
        owner.currentCommand = null;
        if (cmd.isResultOk()) {
            final ServerUpdateHandler listener = owner.listener;
            if (listener != null) {
                MpdTag mpdTag = cmd.getTag();
                int count = cmd.getCount();
                MpdServer server = listener.owner;
                // Only store the count if this request is still the server's current one
                if (owner == server.dbUpdater) {
                    server.serverInfo.tagStats.counts.put(mpdTag, count);
                }
            }
            owner.sendNextTag();
        } else {
            if (cmd.getResult() == Command.Result.MPD_ERR) {
                owner.sendNextTag();
            } else {
                owner.cancel();
            }
        }
    }
}
