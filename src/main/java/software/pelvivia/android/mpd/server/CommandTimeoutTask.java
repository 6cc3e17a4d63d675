/*
 * A ScheduledTask that fails a command once its timeout passes. It holds the connection and the
 * command through weak references, and it registers itself on the command as a WeakReference
 * attachment. run acts only while that attachment still points to this task, so a cancelled or
 * superseded timer does nothing. A command found in the pending queue or in the read/write
 * pipeline is given a TIMEOUT result and answered. If the command was already in the pipeline, the
 * connection is also closed with a fail reason.
 */
package software.pelvivia.android.mpd.server;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.backup.LogTags;
import app.net.stream.ScheduledTask;
import software.pelvivia.android.mpd.R;

public final class CommandTimeoutTask extends ScheduledTask {
    public final WeakReference connectionRef;
    public final WeakReference commandRef;
    /**
     * Combines the class name with the connection name, e.g. "CommandTimeoutTask home" for a
     * connection named home.
     */
    public final String tag;

    public CommandTimeoutTask(MpdConnection argConnection, Command argCommand) {
        // The delay handed to ScheduledTask is the command's own timeout.
        super(argCommand.getTimeout());
        connectionRef = new WeakReference(argConnection);
        commandRef = new WeakReference(argCommand);
        tag = CommandTimeoutTask.class.getSimpleName() + " " + argConnection.name;
        // CommandSender.processQueue reads this attachment to re-arm the task, and run checks it
        // to confirm ownership.
        argCommand.setAttachment(new WeakReference(this));
    }

    @Override
    public final void cancel() {
        // Detaching from the command means a later run no longer finds this task attached, and
        // processQueue will schedule a fresh task rather than reuse this one.
        cancelled = true;
        Command command = (Command) commandRef.get();
        if (command != null) {
            command.setAttachment(null);
        }
    }

    @Override
    public final void run() {
        MpdConnection connection = (MpdConnection) connectionRef.get();
        Command command = (Command) commandRef.get();
        if (connection != null && command != null) {
            // Only the task currently attached to the command may time it out; a stale task just
            // logs a warning.
            if (MpdConnection.extractObserver(command) == this) {
                command.setAttachment(null);
                // Nothing further happens unless setting the TIMEOUT result succeeds.
                if (command.setResultWithResource(Command.Result.TIMEOUT, R.string.cmd_result_timeout)) {
                    CommandQueue commandQueue = connection.commandQueue;
                    commandQueue.getClass();
                    boolean removed;
                    // Uses the same lock CommandSender.processQueue holds while polling.
                    synchronized (commandQueue.pendingCommands) {
                        removed = commandQueue.pendingCommands.remove(command);
                    }

                    boolean containedInPipeline;
                    // The pipeline is checked in order: the response queue, then the reader's
                    // current command, then the writer's active command.
                    if (connection.responseQueue.remove(command)) {
                        containedInPipeline = true;
                    } else {
                        ResponseReader reader = connection.reader;
                        reader.getClass();
                        if (reader.command == command) {
                            containedInPipeline = true;
                        } else {
                            CommandSender writer = connection.writer;
                            writer.getClass();
                            if (writer.activeCommand == command) {
                                containedInPipeline = true;
                            } else {
                                containedInPipeline = false;
                            }
                        }
                    }

                    // A command only removed from the pending queue had not been taken by the
                    // sender, so answering it is enough. A command in the pipeline also sets a
                    // fail reason and error code 13, and closes the connection.
                    if (containedInPipeline || removed) {
                        String logTag = LogTags.tag;
                        command.sendReply();
                        if (containedInPipeline) {
                            // A VersionLine timeout gets its own fail reason; any other command
                            // reports its command text.
                            if (command instanceof Command.VersionLine) {
                                connection.setFailReason(R.string.conn_fail_reason_version_line_timeout);
                            } else {
                                connection.setFailReason(R.string.conn_fail_reason_command_timeout, command.getCommand());
                            }

                            connection.errorCode = 13;
                            connection.onClose();
                        }
                    } else {
                        // The command is in neither the queue nor the pipeline: its result is set,
                        // but no reply is sent, only a warning.
                        Log.w(connection.tag, String.format(Locale.getDefault(), "Command \"%s\" nowhere to be found in onCommandTimeout", command.getCommandName()));
                    }
                }
            } else {
                Log.w(tag, "Expired timeout not attached to command " + command);
            }
        }
    }

    @Override
    public final String toString() {
        String str = super.toString();
        Command command = (Command) commandRef.get();
        String fcn;
        if (command != null) {
            fcn = command.getCommandName();
        } else {
            fcn = null;
        }

        return str + ", mConnection=" + connectionRef + ", mCommand=" + fcn + "}";
    }
}
