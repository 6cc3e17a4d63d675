/*
 * Queues commands and sends them over a single server connection, which is opened on demand
 * through a connection tester. sendNextCommand is the pump: with work queued and no connection it
 * calls connect, which starts a tester and sets mConnectPending. The tester's completion arrives
 * in onSongDeleted, which adopts the tester's connection, sets its ping, puts tag-type and
 * binary-limit commands at the head of the queue, and pumps again. commandPending blocks further
 * sends until it is cleared, which onDisconnected does while it also drops the connection before
 * pumping again. The queue is guarded by synchronizing on itself, and a failed tester fails every
 * queued command with its message.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.os.Looper;
import android.support.v4.media.MessengerHandler;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Objects;

import widget.WidgetHelpers;
import app.config.AppSettings;
import software.pelvivia.android.mpd.R;
import app.net.stream.ConnectionObserver;
import app.net.stream.SelectorLoop;
import app.net.stream.StreamConnection;
import app.net.stream.StreamObserver;

public final class MpdServerSession implements PlayerEventListener, StreamObserver {
    public final Context mContext;
    public final LinkedList<Command> mCommandQueue;
    public ConnectionTester client;
    public final ServerInfo mServerInfo;
    public final ServerCapabilities mMpdProtocol;
    public MpdConnection mMpdConnection;
    /**
     * Set once a command is accepted by the connection; while true, sendNextCommand sends nothing.
     */
    public boolean commandPending;
    /**
     * True from connect() until the current tester reports in onSongDeleted; while set,
     * sendNextCommand returns at once, so no second tester is started.
     */
    public boolean mConnectPending;
    public final AppSettings mSettings;
    public final ConnectionObserver mConnectionObserver;

    public MpdServerSession(Context context, ServerInfo serverInfo, ServerCapabilities mpdProtocol) {
        this.mContext = context;
        this.mServerInfo = serverInfo;
        this.mMpdProtocol = mpdProtocol;
        this.mSettings = WidgetHelpers.getSettings();
        this.mCommandQueue = new LinkedList();
        // Made once so the same object can be added to and removed from each successive
        // connection.
        this.mConnectionObserver = new ConnectionObserver(0, this);
    }

    /**
     * Releases any existing connection and tester before starting a fresh tester, so at most one
     * of each is held; clearing the old tester's listener first keeps its late reports from
     * reaching this session.
     */
    public final void connect() {
        StreamConnection connection = mMpdConnection;
        if (connection != null) {
            connection.removeObserver(mConnectionObserver);
            connection.disconnect();
            mMpdConnection = null;
        }
        ConnectionTester tester = client;
        if (tester != null) {
            tester.listener = null;
            tester.stop();
            client = null;
        }
        SelectorLoop selectorLoop = WidgetHelpers.getApp().getSelectorLoop();
        ConnectionTester newTester = new ConnectionTester(mContext, selectorLoop, mServerInfo);
        newTester.skipCommandCheck = true;
        newTester.listener = this;
        newTester.start();
        client = newTester;
        mConnectPending = true;
    }

    /**
     * Each queued command is completed with an INTERNAL result and the reason, then replied to
     * before the queue is emptied; holding the lock keeps other threads from adding while it
     * drains.
     */
    public final void failPendingCommands(String reason) {
        synchronized (mCommandQueue) {
            for (Command cmd : mCommandQueue) {
                cmd.setResult(Command.Result.INTERNAL, reason);
                cmd.sendReply();
            }
            mCommandQueue.clear();
        }
    }

    /**
     * Keeps at most one SetTagTypes at the head: a stale one there is removed even when the server
     * lacks tagtypes sub-commands. Example: if TAGS_OF_INTEREST holds artist, album and title and
     * album is disabled, the new command asks for artist and title.
     */
    public final void applyTagTypes() {
        synchronized (mCommandQueue) {
            {
                // Drop a SetTagTypes command queued at the head.
                Command first = mCommandQueue.peekFirst();
                if (first instanceof Command.SetTagTypes) {
                    mCommandQueue.removeFirst();
                }
            }

            if (mMpdProtocol.supportsFeature(ProtocolFeature.tagtypes_sub_commands)) {
                EnumSet disabled = EnumSet.copyOf(mServerInfo.disabledTags);
                EnumSet enabled = EnumSet.copyOf(ServerCapabilities.TAGS_OF_INTEREST);
                enabled.removeAll(disabled); // <-- keep only the tags that are not disabled

                mCommandQueue.addFirst(new Command.SetTagTypes(mMpdProtocol, enabled));
            }
        }
    }

    /**
     * Order of checks matters: an empty queue or a connect in progress does nothing; with no
     * connection it starts one and returns, leaving the queue for onSongDeleted to resume; with a
     * command already out it waits.
     */
    public final void sendNextCommand() {
        if (mCommandQueue.isEmpty() || mConnectPending) return;

        MpdConnection conn = mMpdConnection;
        if (conn == null) {
            connect();
            return;
        }

        if (commandPending) return;

        Command cmd = null;
        synchronized (mCommandQueue) {
            // Cancelled commands at the head are replied to and dropped until a live command or
            // the end of the queue is reached.
            for (; ; ) {
                cmd = mCommandQueue.pollFirst();
                if (cmd == null)
                    break; // No command to send
                if (!cmd.isCancelled())
                    break; // Not cancelled, send it
                cmd.sendReply();
            }
        }
        if (cmd != null) {
            // Deliver the command's reply through a handler on the main looper.
            MessengerHandler handler = new MessengerHandler(Looper.getMainLooper());
            handler.child = cmd.getReplyHandler();
            handler.parent = new WeakReference<>(this);
            cmd.setReplyHandler(handler);

            // A null return means the connection did not take the command; every queued command is
            // then failed with the localized message and commandPending ends false.
            if (conn.sendCommand(cmd) == null) {
                failPendingCommands(WidgetHelpers.getString(R.string.cmd_result_failed_to_enqueue));
            } else {
                commandPending = true;
                return;
            }
        }

        // Failed to initiate command
        commandPending = false;
    }

    /**
     * Only the current connection is detached and released; either way the pump runs, and with no
     * connection a queued command starts a reconnect.
     */
    @Override
    public final void onDisconnected(StreamConnection connection) {
        if (connection == mMpdConnection) {
            commandPending = false;
            connection.removeObserver(mConnectionObserver);
            connection.disconnect();
            mMpdConnection = null;
        }

        // Try to send the next queued command.
        sendNextCommand();
    }

    @Override
    public final void onFailed(StreamConnection connection) {
    }

    @Override
    public final void onConnected(StreamConnection connection) {
    }

    @Override
    public final void onSongAdded(ConnectionTester tester) {
    }

    @Override
    public final void onSongMoved(ConnectionTester tester, ConnectionState update) {
    }

    /**
     * Reports from any tester but the current one are ignored, so a tester replaced by connect()
     * cannot install its connection.
     */
    @Override
    public final void onSongDeleted(ConnectionTester tester) {
        if (!tester.equals(client)) {
            return;
        }

        mConnectPending = false;

        // Take the ownership of the internal object.
        MpdConnection conn = tester.connection;
        // Nulling the tester's field first moves the connection to this session before the tester
        // is closed and stopped.
        tester.connection = null;

        tester.listener = null;
        tester.closeConnection();
        tester.listener = null;
        tester.stop();
        client = null;

        // Without a connection or a final test result the attempt failed: the connection, if any,
        // is disconnected and all queued commands fail with the tester's message, or an empty
        // reason when it gave none.
        if (conn == null || !tester.testResult.isFinal()) {

            if (conn != null) {
                // Shut the connection down.
                conn.disconnect();
            }

            String reason = tester.resultMessage;
            if (reason == null)
                reason = "";
            failPendingCommands(reason);
            return;
        }

        // If this connection is already current, nothing is set up again and no send is started.
        if (!Objects.equals(mMpdConnection, conn)) {
            StreamConnection previous = mMpdConnection;
            if (previous != null) {
                // Have one connection at a time
                previous.removeObserver(mConnectionObserver);
                previous.disconnect();
            }
            mMpdConnection = conn;

            conn.setPingInterval(0);

            // Read the ping timeout from the preferences once and cache it.
            AppSettings settings = this.mSettings;
            // A cached value of -1 marks the timeout as unread, so the preference, defaulting to
            // mpdPingTimeout, is read on the first connection only.
            if (settings.cachedPingTimeout == -1) {
                settings.cachedPingTimeout = settings.preferences.getInt(settings.keys.mpdPingTimeoutKey, settings.mpdPingTimeout);
            }
            conn.setPingTimeout(settings.cachedPingTimeout);
            conn.ping.pingDuringIdle = false;
            conn.updatePing();

            conn.addObserver(mConnectionObserver);

            // Apply the current tag types.
            applyTagTypes();

            synchronized (mCommandQueue) {
                // Send the binary limit ahead of the queued commands.
                if (mMpdProtocol.supportsFeature(ProtocolFeature.binary_limit)) {
                    // applyTagTypes already put SetTagTypes at the head, so this lands in front of
                    // it: the queue starts BinaryLimit, SetTagTypes, then the commands that were
                    // waiting.
                    mCommandQueue.addFirst(new Command.BinaryLimit(this.mSettings.getBinaryLimit()));
                }
            }
            sendNextCommand();
        }
    }

    @Override
    public final void onQueueCleared(ConnectionTester tester) {
    }

    @Override
    public final void onSongChanged(ConnectionTester tester) {
    }

    @Override
    public final void onSongPositionChanged(ConnectionTester tester, long song) {
    }

    @Override
    public final void onSongSelected(ConnectionTester tester) {
    }

    @Override
    public final String toString() {
        // With two queued commands during a connect, this gives "queue size = 2, address = …,
        // connection state = null, connection pending = true".
        StringBuilder b = new StringBuilder();
        b.append("queue size = " + mCommandQueue.size());
        b.append(", address = " + mServerInfo.getServerAddress());
        StreamConnection connection = mMpdConnection;
        b.append(", connection state = " + (connection != null ? connection.state : null));
        b.append(", connection pending = " + mConnectPending);
        return b.toString();
    }
}
