/*
 * Holds the commands waiting to be sent on one MPD connection. enqueue works under the list's
 * lock. It first removes an idle command left at the tail, and that idle is still cancelled and
 * answered so it completes. It then appends the new command and can optionally wake the
 * connection's selector thread. On failure, the command itself is answered with an internal error
 * and null is returned.
 */
package software.pelvivia.android.mpd.server;

import android.util.Log;

import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;

public final class CommandQueue {
    public final MpdConnection connection;

    /**
     * Queue of pending commands.
     */
    public final LinkedList<Command> pendingCommands;

    public CommandQueue(MpdConnection connection) {
        this.connection = connection;
        this.pendingCommands = new LinkedList<>();
    }

    /**
     * Locks the same list monitor as enqueue, so the answer is consistent with concurrent appends.
     */
    public boolean isQueueEmpty() {
        synchronized (pendingCommands) {
            return pendingCommands.isEmpty();
        }
    }

    /**
     * Returns the same command on success and null on failure; with notifySelector false the
     * selector is not woken, and only the offer can fail.
     */
    public Command enqueue(final Command command, boolean notifySelector) {
        LinkedList linkedList = pendingCommands;
        MpdConnection mpdConnection = connection;
        synchronized (linkedList) {
            // Only the last entry is inspected, so at most one idle command is removed per call.
            if (!pendingCommands.isEmpty()) {
                Command object = pendingCommands.peekLast();
                Command.Idle idle = object instanceof Command.Idle ?
                        (Command.Idle) object : null;
                if (idle != null) {
                    String userAgent = UserAgent.USER_AGENT;
                    pendingCommands.removeLast();
                    // The removed idle is detached, cancelled and still sent a reply, so whoever
                    // waits on it gets an answer rather than silence.
                    idle.setAttachment(null);
                    idle.cancel();
                    idle.sendReply();
                }
            }
            // The wake-up is attempted only after a successful offer and only when requested;
            // either failure takes this branch.
            if (!pendingCommands.offer(command) ||
                    (notifySelector && !mpdConnection.selectorThread.wakeSelector(mpdConnection))) {
                Log.e(mpdConnection.tag, "Failed to enqueue command ".concat(command.getCommandName()));
                command.setAttachment(null);
                command.setResultWithResource(Command.Result.INTERNAL, R.string.cmd_result_failed_to_enqueue);
                command.sendReply();
                return null;
            }
            MpdConnection conn = connection;
            Objects.toString(command);
            CommandQueue q1 = conn.commandQueue;
            ConcurrentLinkedQueue<Command> responseQueue = conn.responseQueue;
            String selectionInfo;
            try {
                java.nio.channels.SelectionKey key = conn.selectionKey;
                if (key != null) {
                    int interestOps = key.interestOps();
                    kotlin.text.CharsKt.checkRadix(2);
                    selectionInfo = Integer.toString(interestOps, 2);
                } else selectionInfo = null;
            } catch (Exception exception) {
                selectionInfo = null;
            }
            int pendingReplies = responseQueue.size();
            int queueSize = q1.pendingCommands.size();
            int idleCount = conn.idleCount;
            Command head = responseQueue.peek();
            Command tail = q1.pendingCommands.peek();
            kotlin.text.StringsKt.trimIndent("\n            Status:\n            Pending responses = " + pendingReplies
                            + "\n            Command queue = " + queueSize
                            + "\n            Pending idle responses = " + idleCount
                            + "\n            Head of response queue = " + head
                            + "\n            Head of command queue = " + tail
                            + "\n            Select: " + selectionInfo
                            + "\n            "
            );
            return command;
        }
    }
}
