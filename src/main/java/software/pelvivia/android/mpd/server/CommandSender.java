/*
 * Takes commands off the connection's pending queue and writes the next one that must go to the
 * server into a direct byte buffer. processQueue loops until a command is staged as activeCommand
 * or the queue runs dry. Staging a command sets interest flag 4 on the connection; an empty queue
 * clears that flag and may start idle mode. The inIdle flag records that an idle command was the
 * last one written, so the next write is prefixed with NOIDLE_BYTES. Read-only commands are passed
 * to MpdConnection.enqueueCommand instead of being written, and each command with a positive
 * timeout has its timer armed before it is staged or passed on.
 */
package software.pelvivia.android.mpd.server;

import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;

import app.backup.LogTags;
import app.net.stream.ScheduledTask;
import kotlin.jvm.internal.Intrinsics;

public final class CommandSender {
    public final MpdConnection connection;
    /**
     * The command whose bytes sit in outputBuffer. While it is non-null, processQueue returns at
     * once, so at most one command is staged at a time; processQueue itself never clears it.
     */
    public Command activeCommand;
    /**
     * Set when an idle command is written and cleared when the next command is prefixed with
     * NOIDLE_BYTES, so idle is always left before another command goes out.
     */
    public boolean inIdle;
    /**
     * Starts at 16384 bytes and is only replaced by a larger buffer when a command does not fit,
     * so it can grow but never shrinks.
     */
    public ByteBuffer outputBuffer;

    public CommandSender(MpdConnection connection) {
        this.connection = connection;
        ByteBuffer allocated = ByteBuffer.allocateDirect(16384);
        Intrinsics.checkNotNullExpressionValue(allocated, "allocateDirect(...)");
        outputBuffer = allocated;
    }

    /**
     * Ends in one of three ways: at once if a command is already active, after staging one command
     * (setting flag 4), or when the queue is empty. Cancelled commands, rejected nested idles and
     * read-only commands are dealt with, and the loop then moves on to the next command.
     */
    public final void processQueue() {
        MpdConnection connection;

        while (true) {
            String logTag;
            if (activeCommand != null) {
                return;
            }

            connection = this.connection;
            CommandQueue commandQueue = connection.commandQueue;

            ScheduledTask observer;
            Command command;
            // Polling holds the queue's own monitor, the same one CommandTimeoutTask.run locks
            // when it removes a timed-out command, so the two cannot interleave on the queue.
            synchronized (commandQueue.pendingCommands) {
                Queue queue;
                boolean hasSucceeded;

                // Commands that already have a result are replied to and skipped.
                while (true) {
                    queue = commandQueue.pendingCommands;
                    hasSucceeded = queue.isEmpty();
                    observer = null;
                    if (!hasSucceeded) {
                        command = (Command) queue.poll();
                        if (command == null || !command.hasResult()) {
                            break;
                        }

                        command.sendReply();
                    } else {
                        command = null;
                        break;
                    }
                }
            }

            // Nothing is left to write, so flag 4 is cleared. Idle is started only when the
            // connection was not already idle and both the pending and response queues are empty,
            // meaning no reply is still outstanding.
            if (command == null) {
                logTag = LogTags.tag;
                connection = this.connection;
                boolean wasIdle = connection.writer.inIdle;
                connection.clearInterestOps(4);
                if (!wasIdle && connection.commandQueue.isQueueEmpty() && connection.responseQueue.isEmpty()) {
                    connection.connectionsManager.startIdle();
                }

                connection.updatePing();
                return;
            }

            logTag = LogTags.tag;
            // A cancelled command is answered without anything being sent to the server.
            if (command.isCancelled()) {
                command.getCommandName();
                command.sendReply();
            } else {
                boolean isInIdle = command instanceof Command.Idle;
                // Idle cannot be nested: a second idle while one is pending is cancelled and
                // answered instead of written.
                if (isInIdle && inIdle) {
                    Log.w(connection.tag, "processNextCommand: Idle command rejected while inside idle");
                    command.cancel();
                    command.sendReply();
                } else {
                    // For a positive timeout, a ScheduledTask already attached through a
                    // WeakReference is re-armed; otherwise a new CommandTimeoutTask is scheduled,
                    // and its constructor attaches itself. Example: a timeout of 5000 at
                    // elapsedRealtime 100000 expires at 105000.
                    if (command.getTimeout() > 0L) {
                        Object attachment = command.getAttachment();
                        if (attachment instanceof WeakReference) {
                            Object commandObserver = ((WeakReference) attachment).get();
                            if (commandObserver instanceof ScheduledTask) {
                                observer = (ScheduledTask) commandObserver;
                            }
                        }

                        if (observer == null) {
                            connection.selectorThread.schedule(new CommandTimeoutTask(connection, command));
                        } else {
                            long timeout = command.getTimeout();
                            observer.expirationTime = SystemClock.elapsedRealtime() + timeout;
                            observer.cancelled = false;
                            connection.selectorThread.scheduleOnce(observer);
                        }
                    }

                    // Read-only commands are not staged in outputBuffer; they go to
                    // MpdConnection.enqueueCommand and the loop continues.
                    if (command.isReadOnly()) {
                        MpdConnection.enqueueCommand(connection, command);
                    } else {
                        activeCommand = command;
                        boolean wasIdle = inIdle;
                        byte[] cmdStr = command.getCommandForProtocol(connection.statusTracker).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(cmdStr, "getBytes(...)");
                        // A pending idle has to be left with "noidle" before the next command.
                        int totalBytes = cmdStr.length + 1 + (wasIdle ? MpdConnection.NOIDLE_BYTES.length : 0);
                        // A buffer that is too small is replaced by one of at least 16384 bytes.
                        // Otherwise the existing buffer is rewound to position 0 with its limit at
                        // full capacity, so the previous contents are overwritten.
                        if (outputBuffer.capacity() < totalBytes) {
                            ByteBuffer allocated = ByteBuffer.allocateDirect(Math.max(totalBytes, 16384));
                            Intrinsics.checkNotNullExpressionValue(allocated, "allocateDirect(...)");
                            outputBuffer = allocated;
                        } else {
                            ((Buffer) outputBuffer).position(0);
                            ((Buffer) outputBuffer).limit(outputBuffer.capacity());
                        }

                        // noidle is written ahead of the command, and the idle flag is cleared in
                        // the same step.
                        if (wasIdle) {
                            outputBuffer.put(MpdConnection.NOIDLE_BYTES);
                            inIdle = false;
                        }

                        // This comes after the noidle check, so a new idle command leaves inIdle
                        // true for the following write.
                        if (isInIdle) {
                            inIdle = true;
                        }

                        // Byte 10 ends the command line. flip then sets the limit to the bytes
                        // written and the position to 0, so the buffer can be drained from the
                        // start.
                        outputBuffer.put(cmdStr).put((byte) 10);
                        ((Buffer) outputBuffer).flip();
                        // The loop only breaks once a command is staged, which is the only path
                        // that reaches setInterestOps(4).
                        break;
                    }
                }
            }
        }

        connection.setInterestOps(4);
    }
}
