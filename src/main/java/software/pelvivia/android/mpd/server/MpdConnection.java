/*
 * Drives one stream connection to an MPD server on a selector loop. Commands wait in the command
 * queue, and the writer turns the active one into its output buffer. handleWrite flushes that
 * buffer and moves each fully written command onto the response queue, which the reader consumes
 * in send order. On connect, commands taken from the owning CommandSource go ahead of those
 * already waiting, the read buffer is reset and writing starts. Every close or error path goes
 * through failPending, so each waiting command gets a result and a reply, and updatePing
 * reschedules the ping task after state changes.
 */
package software.pelvivia.android.mpd.server;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.StandardSocketOptions;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import software.pelvivia.android.mpd.R;
import app.net.stream.ConnectionPhase;
import app.net.stream.ScheduledTask;
import app.net.stream.SelectorLoop;
import app.net.stream.StreamConnection;
import widget.WidgetHelpers;

/**
 * Manages a connection to MPD server: message queues and queue handlers, ping timeout and sync
 * state.
 */
public final class MpdConnection extends StreamConnection {
    public final CommandQueue commandQueue;
    /**
     * Commands already fully written to the socket, in send order; the reader polls the head
     * whenever it has no current command.
     */
    public final ConcurrentLinkedQueue<Command> responseQueue;
    public final ResponseReader reader;
    public final CommandSender writer;
    public final PingTask ping;
    /**
     * Supplies the commands replayed on each new connection; it is public and may be reassigned.
     */
    public CommandSource connectionsManager;
    public final ServerCapabilities statusTracker;
    /** SO_KEEPALIVE is set on connect only while this is true (the server's KeepAlive preference). */
    public boolean keepAlive = true;
    /**
     * Number of Idle commands written but not yet finished: enqueueCommand increments it,
     * onCommandFinished decrements it, and it is reset to zero on connect.
     */
    public int idleCount;

    /**
     * The ping timeout is read from the current settings once, at construction.
     */
    public MpdConnection(String serverName, SelectorLoop selectorLoop, CommandSource owner) {
        super(serverName, selectorLoop, inferTag(serverName));
        commandQueue = new CommandQueue(this);
        responseQueue = new ConcurrentLinkedQueue<>();
        reader = new ResponseReader(this);
        writer = new CommandSender(this);
        ping = new PingTask(this, WidgetHelpers.getSettings().mpdPingTimeout);
        statusTracker = new ServerCapabilities();
        connectionsManager = owner;
    }

    /**
     * Tag is the class name, the server name and a sequence number, e.g. "MpdConnection home #3"
     * for the third instance created.
     */
    private static String inferTag(String serverName) {
        return MpdConnection.class.getSimpleName() + " " + serverName + " #" + nextInstanceId();
    }

    public static int instanceCount;

    /**
     * Locks on the class so connections built on different threads get distinct ids; the counter
     * never decreases.
     */
    private static int nextInstanceId() {
        synchronized (MpdConnection.class) {
            return ++instanceCount;
        }
    }

    public final Command sendCommand(Command cmd) {
        return commandQueue.enqueue(cmd, true);
    }

    public final void failPendingWithResId(Command.Result what, int whichStringId) {
        failPending(what, WidgetHelpers.getString_formatted(whichStringId));
    }

    /**
     * Gathers commands from every place one can sit: the pending queue (copied and cleared under
     * its lock), the response queue, the reader's current command and the writer's active command.
     * Each place is cleared before anything is completed, so no path can take the same command
     * again.
     */
    public final void failPending(final Command.Result resultCode, final String message) {
        final LinkedList<Command> commands = new LinkedList<>();
        synchronized (commandQueue.pendingCommands) {
            commands.addAll(commandQueue.pendingCommands);
            commandQueue.pendingCommands.clear();
        }
        commands.addAll(responseQueue);
        responseQueue.clear();

        final Command readCommand = reader.command;
        reader.command = null;
        if (readCommand != null) {
            commands.add(readCommand);
        }
        final Command writeCommand = writer.activeCommand;
        writer.activeCommand = null;
        if (writeCommand != null) {
            commands.add(writeCommand);
        }

        // Each observer task is cancelled; the given result is set only when the command has none
        // yet, and a reply goes out only if none was sent before.
        for (Command command : commands) {
            final ScheduledTask observer = extractObserver(command);
            if (observer != null) {
                selectorThread.cancel(observer);
            }
            if (!command.hasResult()) {
                command.setResultWithResource(resultCode, R.string.cmd_result_conn_error, message);
            }
            if (!command.isReplySent()) command.sendReply();
        }
        commands.clear();
    }

    /**
     * The stored failReason becomes the format argument of the generic connection-error string.
     */
    public final void failPendingWithConnError() {
        failPending(Command.Result.CONN_ERR, WidgetHelpers.getString_formatted(
                R.string.cmd_result_conn_error, failReason));
    }

    /**
     * Negative values are logged and ignored. Zero stores the interval and cancels the ping task;
     * any positive value is stored and the task is rescheduled through updatePing.
     */
    public final void setPingInterval(int timeoutMs) {
        if (timeoutMs < 0) {
            Log.w(tag, "Ping interval " + timeoutMs + " ignored: must be >= 0");
            return;
        }
        if (ping.pingInterval != timeoutMs)
            ping.pingInterval = timeoutMs;
        if (timeoutMs == 0) {
            selectorThread.cancel(ping);
        } else {
            updatePing();
        }
    }

    /**
     * Values under 3000 ms are rejected, so 2999 keeps the old timeout; accepted values always
     * reschedule the ping, even when unchanged.
     */
    public final void setPingTimeout(int timeoutMs) {
        if (timeoutMs < 3000) {
            Log.w(tag, "Ping timeout " + timeoutMs + " ignored: must be >= 3000");
            return;
        }
        if (ping.timeout != timeoutMs)
            ping.timeout = timeoutMs;
        updatePing();
    }

    /**
     * The ping is cancelled after the base close. A reason set earlier is kept, otherwise the
     * generic "connection closed" reason is used, and then every waiting command fails with
     * CONN_CLOSED.
     */
    @Override
    public final void onClose() {
        super.onClose();
        selectorThread.cancel(ping);
        if (TextUtils.isEmpty(failReason)) {
            setFailReason(R.string.conn_fail_reason_connection_closed);
        }
        failPending(Command.Result.CONN_CLOSED, failReason);
    }

    @Override
    public final void handleConnect(Selector selector) {
        super.handleConnect(selector);

        // Setup runs only when the base handler reached Connected; a failed connect skips all of
        // it.
        if (isInState(ConnectionPhase.Connected)) {
            SocketChannel channel = this.channel;
            if (channel != null) {
                try {
                    // API 24 and above use setOption, older releases use the socket object; a
                    // failure to set no-delay is ignored.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Sets TCP_NODELAY on the channel
                        channel.setOption(StandardSocketOptions.TCP_NODELAY, true);
                    } else {
                        channel.socket().setTcpNoDelay(true);
                    }
                } catch (IOException ignored) {
                }
            }

            SocketChannel keepAliveChannel = this.channel;
            // Keep-alive is requested only on API 24 and above and only while keepAlive is true;
            // here an IOException is rethrown unchecked instead of ignored.
            if (keepAlive && keepAliveChannel != null && Build.VERSION.SDK_INT >= 24) {
                try {
                    // Sets SO_KEEPALIVE on the channel
                    keepAliveChannel.setOption(StandardSocketOptions.SO_KEEPALIVE, true);
                } catch (IOException ex) {
                    RuntimeException exI = new RuntimeException(ex);
                    throw exI;
                }
            }

            idleCount = 0;
            // Replayed commands are inserted at index 0 under the queue lock, so they go out
            // before commands that were already waiting, in their own order.
            ArrayList commands = connectionsManager.takeCommands();
            synchronized (commandQueue.pendingCommands) {
                commandQueue.pendingCommands.addAll(0, commands);
                for (Command command : (ArrayList<Command>) commands) {
                    MpdConnection connection = commandQueue.connection;
                    Objects.toString(command);
                    CommandQueue queue = connection.commandQueue;
                    ConcurrentLinkedQueue<Command> responses = connection.responseQueue;
                    String selectOps = null;
                    try {
                        SelectionKey key = connection.selectionKey;
                        if (key != null) {
                            selectOps = Integer.toString(key.interestOps(), 2);
                        }
                    } catch (Exception ignored) {
                    }
                    kotlin.text.StringsKt.trimIndent("\n            Status:\n            Pending responses = " + responses.size()
                            + "\n            Command queue = " + queue.pendingCommands.size()
                            + "\n            Pending idle responses = " + connection.idleCount
                            + "\n            Head of response queue = " + responses.peek()
                            + "\n            Head of command queue = " + queue.pendingCommands.peek()
                            + "\n            Select: " + selectOps + "\n            ");
                }
            }

            // The reader buffer is rewound to span the whole backing array and its read positions
            // are zeroed, so nothing left from an earlier session gets parsed.
            ByteBuffer byteBuffer = reader.byteBuffer;
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(reader.bytes.length);
            reader.readPos = 0;
            reader.readBegin = 0;
            // Writing starts only after the reader is reset; updatePing then runs with the new
            // queue state.
            writer.processQueue();

            updatePing();
        }
    }

    @Override
    public final void handleError(Selector selector) {
        // Waiting commands fail with CONN_ERR before the base error handling runs.
        failPendingWithResId(Command.Result.CONN_ERR, R.string.conn_fail_reason_connection_error);
        super.handleError(selector);
    }

    @Override
    public final void processMessage() {
        // After the base step, Disconnected fails all waiting commands with CONN_CLOSED, and
        // Connected lets the writer pick up newly queued commands; any other phase does nothing
        // more.
        super.processMessage();
        if (isInState(ConnectionPhase.Disconnected)) {
            failPendingWithResId(Command.Result.CONN_CLOSED,
                    R.string.conn_fail_reason_connection_closed);
            return;
        }
        if (isInState(ConnectionPhase.Connected))
            writer.processQueue();
    }

    @Override
    public final void handleRead(Selector selector) {
        // OutOfMemoryError and any Exception are handled alike: error code 6, and a read error
        // built from the exception message, or from an empty string when it has none.
        try {
            reader.read();
        } catch (OutOfMemoryError ex) {
            Log.e(tag, "Failed in handleRead", ex);
            errorCode = 6;
            String localizedMessage = ex.getLocalizedMessage();
            reportReadError(R.string.conn_fail_reason_read_error, localizedMessage != null ? localizedMessage : "");
        } catch (Exception ex) {
            Log.e(tag, "Failed in handleRead", ex);
            errorCode = 6;
            String localizedMessage = ex.getLocalizedMessage();
            reportReadError(R.string.conn_fail_reason_read_error, localizedMessage != null ? localizedMessage : "");
        }
    }

    /**
     * The reason is formatted with args, waiting commands fail with CONN_ERR, then the connection
     * closes; onClose finds failReason set and keeps it.
     */
    public final void reportReadError(int reason, Object ... args) {
        setFailReason(reason, args);
        Log.e(tag, "onReadFailed: " + failReason);
        failPendingWithConnError();
        onClose();
    }

    /**
     * Only a WeakReference whose referent is still a ScheduledTask yields a result, and the
     * attachment is then cleared, so a second call returns null. Other attachments are left in
     * place.
     */
    public static ScheduledTask extractObserver(Command command) {
        Object attachment = command.getAttachment();
        if (attachment instanceof WeakReference) {
            WeakReference<?> referString = (WeakReference<?>) attachment;
            attachment = referString.get();
            if (attachment instanceof ScheduledTask) {
                command.setAttachment(null);
                return (ScheduledTask) attachment;
            }
        }
        return null;
    }

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public final void handleWrite(Selector selector) {
        // A null channel counts as closed, with error code 5, and fails everything.
        CommandSender writer = this.writer;
        MpdConnection connection = writer.connection;
        SocketChannel channel = connection.channel;
        String tag = connection.tag;
        if (channel == null) {
            connection.errorCode = 5;
            connection.setFailReason(R.string.conn_fail_reason_connection_closed);
            Log.e(tag, "onWriteFailed: " + connection.failReason);
            connection.failPendingWithConnError();
            connection.onClose();
            return;
        }
        try {
            // The write may be partial; the buffer keeps its position and the next write event
            // continues from there. Only a drained buffer moves the active command to the response
            // queue and lets the writer fetch the next one.
            channel.write(writer.outputBuffer);
            if (!writer.outputBuffer.hasRemaining()) {
                final Command writtenCommand = writer.activeCommand;
                writer.activeCommand = null;
                if (writtenCommand != null) {
                    enqueueCommand(connection, writtenCommand);
                }
                writer.processQueue();
            }
        } catch (IOException ex) {
            // The description falls back from the localized message to the plain message to the
            // exception's class name, so the failure string always has a value.
            String desc = ex.getLocalizedMessage();
            if (desc == null) {
                desc = ex.getMessage();
                if (desc == null) {
                    desc = ex.getClass().getSimpleName();
                }
            }
            connection.setFailReason(R.string.conn_fail_reason_write_error, desc);
            Log.e(tag, "onWriteFailed: " + connection.failReason);
            connection.failPendingWithConnError();
            connection.onClose();
        }
    }

    @Override
    public final void shutdownSocket() {
        // The ping is cancelled before the socket shuts down, so it is not left scheduled on a
        // dead socket.
        selectorThread.cancel(ping);
        super.shutdownSocket();
    }

    @Override
    public final String toString() {
        return "MpdConnection{" +
                "mCommandQueue=" + commandQueue +
                ", mResponseQueue=" + responseQueue +
                ", mReader=" + reader +
                ", mWriter=" + writer +
                ", mPing=" + ping +
                ", mMpdConnectionsManager=" + connectionsManager +
                '}';
    }

    public static final byte[] NOIDLE_BYTES = "noidle\n".getBytes(StandardCharsets.UTF_8);


    /**
     * Cancels the observer task and decrements idleCount for Idle commands. The writer is driven
     * again only when the count is zero; e.g. with one Idle still outstanding, a normal command
     * finishing leaves the count at 1 and the writer is not driven. Afterwards the ping is
     * rescheduled, the command is marked finished and its reply is sent.
     */
    public static final void onCommandFinished(MpdConnection connection, Command command) {
        final ScheduledTask observer = extractObserver(command);
        if (observer != null) {
            connection.selectorThread.cancel(observer);
        }

        if (command instanceof Command.Idle) {
            --connection.idleCount;
        }

        if (connection.idleCount == 0) {
            connection.writer.processQueue();
        }
        connection.updatePing();
        command.notifyFinished();
        command.sendReply();
    }

    /**
     * Sets error code 7, fails all waiting commands with CANCELLED, then closes.
     */
    public static final void onCommandAborted(MpdConnection connection) {
        connection.errorCode = 7;
        connection.setFailReason(R.string.conn_fail_reason_command_aborted);
        Log.w(connection.tag, "onCommandAborted: " + connection.failReason);

        connection.failPendingWithResId(Command.Result.CANCELLED,
                R.string.conn_fail_reason_command_aborted);

        connection.onClose();
    }

    public static final void enqueueCommand(MpdConnection connection, Command cmd) {
        // idleCount goes up before the offer, so it already counts the Idle command that the
        // reader may pick up next.
        if (cmd instanceof Command.Idle) {
            ++connection.idleCount;
        }
        // A refused offer fails every command with INTERNAL and closes. Otherwise an idle reader
        // takes the queue head, which is the oldest written command and not necessarily this one.
        if (!connection.responseQueue.offer(cmd)) {
            connection.failPendingWithResId(Command.Result.INTERNAL,
                    R.string.cmd_result_failed_to_enqueue);
            connection.onClose();
        } else {
            ResponseReader reader = connection.reader;
            if (reader.command == null) {
                reader.setCommand(reader.connection.responseQueue.poll());
            }
        }
    }

    /**
     * The ping is scheduled with true only when connected, when nothing is queued to send or
     * waiting for a response, and when the reader either has no command or is in Idle with
     * pingDuringIdle set. Example: connected, reader in Idle, queues empty and pingDuringIdle
     * false gives schedule(false).
     */
    public final void updatePing() {
        boolean inSync = isInState(ConnectionPhase.Connected);
        Command current = reader.command;
        boolean serverIsActive = current != null;
        boolean syncIsIdle = current instanceof Command.Idle;
        boolean pendingCommands = !commandQueue.isQueueEmpty();
        boolean pendingResponses = !responseQueue.isEmpty();
        Command reading = reader.command;
        if (reading != null) {
            reading.getCommandName();
        }
        Objects.toString(ping);

        if (inSync &&
                (!serverIsActive || (syncIsIdle && ping.pingDuringIdle)) &&
                !pendingCommands && !pendingResponses) {
            ping.schedule(true);
        } else {
            ping.schedule(false);
        }
    }
}
