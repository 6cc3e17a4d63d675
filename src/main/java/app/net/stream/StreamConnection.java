/*
 * A non-blocking TCP client connection run by a selector loop. Any thread may call connect or
 * disconnect. These calls put pooled SessionState messages on a concurrent queue and wake the
 * loop, and processMessage then performs one queued action per call on the loop thread. Opening a
 * connection moves the state from Disconnected to Connecting, and handleConnect finishes it as
 * Connected. Any close goes through onClose, which must run on the loop thread and ends in
 * Disconnected. setState reports every change to observers and cancels the connect timeout once
 * the state is no longer Connecting.
 */
package app.net.stream;

import android.net.Network;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Pools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import software.pelvivia.android.mpd.R;

import app.net.NetUtils;
import widget.WidgetHelpers;

public abstract class StreamConnection
    extends ChannelHandler
{
    public SocketChannel channel;
    public InetSocketAddress address;
    public NetRestrictions netRestrictions;

    /**
     * An empty reason means no failure. A non-empty reason makes the next change to Disconnected
     * report a failure before the disconnect.
     */
    public String failReason = "";
    // 1 means no failure
    public int errorCode = 1;

    public ConnectionPhase state = ConnectionPhase.Disconnected;
    /**
     * A concurrent queue, so other threads can add messages while the loop thread polls them.
     */
    public final ConcurrentLinkedQueue msgQueue = new ConcurrentLinkedQueue();
    /**
     * Keeps up to 8 released messages for reuse; acquire returns null when it is empty, and
     * callers then allocate a new one.
     */
    public final Pools.SynchronizedPool messagePool = new Pools.SynchronizedPool(8);

    public final ListenerBroadcaster observers = new ListenerBroadcaster();
    /**
     * Set only while connecting with a positive timeout, and cleared by setState when the state
     * leaves Connecting.
     */
    public ConnectTimeoutTask timeoutTask;

    public StreamConnection(final String name,
            final SelectorLoop selectorThread, final String tag)
    {
        super(name, selectorThread, tag);
    }

    /////////////////////////////////////////////////////////////////////////


    public final void disconnect()
    {
        SessionState message = (SessionState) messagePool.acquire();
        if (message == null)
            message = new SessionState();
        message.state = AccessMode.Disconnect;
        // If queuing fails, the selector is not woken and the call gives no result.
        if (!enqueue(message))
            return;

        // Wake the selector so it processes the message
        selectorThread.wakeSelector(this);
    }

    public final boolean connect(
        final int port,
        final long connTimeout,
        final String host)
    {
        final SessionState message = (SessionState) messagePool.acquire();
        // A reused message may still hold extras from an earlier use; the three keys below are
        // overwritten each time.
        final SessionState msg = (message != null)? message : new SessionState();

        msg.state = AccessMode.Connect;
        msg.extras.putString("host", host);
        msg.extras.putInt("port", port);
        msg.extras.putLong("timeout", connTimeout);

        if (!enqueue(msg))
            return false;

        // The result reports whether the wake-up succeeded; the connection itself is opened later
        // on the loop thread.
        return selectorThread.wakeSelector(this);
    }

    public final boolean enqueue(final SessionState msg)
    {
        if (!msgQueue.offer(msg)) {
            String err = "Failed to queue message " + msg.state.name();
            Log.e(tag, err);
            return false;
        }
        return true;
    }

    public final boolean isInState(final ConnectionPhase state)
    {
        return this.state == state;
    }

    /////////////////////////////////////////////////////////////////////////


    @Override
    public void processMessage()
    {
        final Pools.SynchronizedPool pool = messagePool;
        // Only one message is taken per call, and any others stay queued.
        final SessionState msg = (SessionState) msgQueue.poll();

        if (msg == null)
            return;

        try {
            final BaseBundle extras = msg.extras;
            switch (msg.state) {
                case Connect:
                    // Missing keys read as port 0, timeout 0 and an empty host; a timeout of 0
                    // schedules no timeout task.
                    openSocket(
                            extras.getInt("port"),
                            extras.getLong("timeout"),
                            extras.getString("host", "")
                    );
                    break;

                case Disconnect:
                    shutdownSocket();
                    break;

                case Read:
                    // A missing flag reads as false, which clears read interest.
                    setReadable(extras.getBoolean("readable"));
                    break;

                // Messages in this state are ResponseTasks, so the cast holds for those created by
                // that class.
                case Runnable:
                    ((ResponseTask)msg).run();
                    break;

                case NotSet:
                    Log.e(tag, "Message type not set");
                    break;
            }
        } finally {
            // Released even when the action throws, but Runnable tasks are not released. A
            // ResponseTask has final fields and cannot serve as a reusable connect or disconnect
            // message.
            if (msg.state != AccessMode.Runnable)
                pool.release(msg);
        }
    }

    /////////////////////////////////////////////////////////////////////////


    @Override
    public void onClose()
    {
        final Thread loopThread = selectorThread.thread;
        final long loopThreadId = (loopThread == null) ? 0L : loopThread.getId();
        // Java thread ids are positive, so the id 0 used when there is no loop thread never
        // matches, and the call throws.
        if (loopThreadId != Thread.currentThread().getId()) {
            throw new AssertionError("StreamConnection.close() called from outside selector thread");
        }

        if (channel != null) {
            if (selectionKey != null) {
                // The key is cancelled and cleared first, so the selector stops reporting this
                // channel and the interest helpers become no-ops.
                selectionKey.cancel();
                selectionKey = null;
            }

            // The half-close methods on SocketChannel exist only from API 24. Their errors are
            // ignored because the channel is closed right after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    channel.shutdownInput();
                } catch (Exception ignored) {
                }
                try {
                    channel.shutdownOutput();
                } catch (Exception ignored) {
                }
            }

            try {
                channel.close();
            } catch (final IOException ignored) {

            } finally {
                // The field is cleared even if close throws, so later calls treat the connection
                // as closed.
                channel = null;
            }
        }
        // Notifies observers only if the state actually changes, so a second close reports
        // nothing.
        setState(ConnectionPhase.Disconnected);
    }

    public void shutdownSocket()
    {
        if (channel != null) {
            // Half-closes only a connected socket. onClose then closes the channel, and the
            // setState below covers the case with no channel.
            if (channel.isConnected()) {
                try {
                    channel.socket().shutdownInput();
                } catch (final IOException ignored) {
                }
                try {
                    channel.socket().shutdownOutput();
                } catch (final IOException ignored) {
                }
            }
            onClose();
        }
        setState(ConnectionPhase.Disconnected);
    }

    public final void openSocket(
        final int port,
        final long timeout,
        final String host)
    {
        // A connect while Connecting or Connected is ignored, and no failure is reported.
        if (!isInState(ConnectionPhase.Disconnected)) {
            Log.w(tag, "ignoring onConnect in state " + state.name());
            return;
        }

        final SelectorLoop selector = selectorThread;
        Throwable failure = null;

        // do/while(false) lets a successful attempt break out. After a caught exception it falls
        // through to the shared failure handling below.
        do {
            try {
                // Clears any earlier failure so that a new attempt starts with errorCode 1 and an
                // empty reason.
                resetFailure();
                setState(ConnectionPhase.Connecting);

                final Network network;
                InetAddress addr = null;
                {
                    // Restrictions are not checked for local hosts
                    boolean locallyLinked = NetUtils.isLocalHost(host);

                    // The usable network is looked up even for local hosts, because it is also
                    // used for resolving and for binding.
                    network = (
                            netRestrictions != null)
                        ? netRestrictions.findUsableNetwork()
                        : null;

                    // Restrictions are checked only for hosts that are not local; the check uses
                    // the found network, or the active one when none is found.
                    if (!locallyLinked && netRestrictions != null) {
                        try {
                            if (network != null) {
                                netRestrictions.checkNetwork(network);
                            } else {
                                netRestrictions.checkActiveNetwork();
                            }
                        } catch (final MissingSsidException e) {
                            // Go on anyway if the host can be resolved
                            try {
                                addr = (network != null)
                                       ? network.getByName(host)
                                       : InetAddress.getByName(host);
                            } catch (final Exception ignored) {
                            }
                            // If the host could not be resolved despite the missing SSID, the
                            // exception is rethrown and becomes errorCode 11.
                            if (addr == null)
                                throw e;
                        }
                    }
                }

                // Resolve through the usable network, if there is one
                if (addr == null) {
                    addr = (network != null)
                           ? network.getByName(host)
                           : InetAddress.getByName(host);
                }

                channel = SocketChannel.open();
                if (channel != null) {

                    channel.configureBlocking(false);

                    if (network != null) {
                        // Binding ties the socket's traffic to the chosen network rather than the
                        // default one.
                        network.bindSocket(channel.socket());
                    }

                    final InetSocketAddress socketAddress = new InetSocketAddress(addr, port);

                    // A non-blocking connect normally returns before completion; it is finished in
                    // handleConnect when OP_CONNECT fires.
                    channel.connect(socketAddress);
                    address = socketAddress;

                    channel.configureBlocking(false);
                    // This handler is attached to the key, and OP_CONNECT is the only interest at
                    // first.
                    selectionKey = channel.register(selector.selector, SelectionKey.OP_CONNECT, this);
                    // A timeout of 0 or less schedules nothing, and the connect can then wait
                    // indefinitely.
                    if (timeout > 0) {
                        final ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask(this, timeout);
                        selector.schedule(timeoutTask);
                        this.timeoutTask = timeoutTask;
                    }
                }
                break;

            } catch (final SsidMismatchException e) {
                // Failure codes: 9 for an SSID mismatch, 11 for a missing SSID, 10 for no network,
                // 8 for any other restriction, and 2 for a generic connect failure.
                errorCode = 9;
                failure = e;

            } catch (final MissingSsidException e) {
                errorCode = 11;
                failure = e;

            } catch (final NoNetworkException e) {
                errorCode = 10;
                failure = e;

            } catch (final NetRestrictionException e) {
                // The subclasses above are NetRestrictionExceptions too, so this comes after them.
                errorCode = 8;
                failure = e;

            } catch (final Exception e) {
                failure = e;
            }
        } while (false);

        if (failure != null) {
            Log.w(tag, "Failed to open socket", failure);
            // A specific code set by a catch block is kept; a generic exception leaves 1, which is
            // changed to 2.
            if (errorCode == 1)
                errorCode = 2;

            // A null message becomes an empty string so that the format argument is never null.
            final String message = failure.getLocalizedMessage();
            setFailReason(
                    R.string.conn_fail_reason_connect_failed,
                    message == null ? "" : message
            );
            // The reason is now non-empty, so the change to Disconnected reports a failure and
            // then a disconnect.
            onClose();
        }
    }

    public final void setReadable(final boolean readable)
    {
        final SocketChannel channel = this.channel;
        if (channel == null)
            return;

        Throwable failure;
        try {
            if (readable) {
                // With no key yet, the channel is registered for reads; otherwise OP_READ is added
                // to the existing interest.
                if (selectionKey == null) {
                    final SelectorLoop selector = selectorThread;
                    channel.configureBlocking(false);
                    selectionKey = channel.register(selector.selector, SelectionKey.OP_READ, this);
                } else {
                    setInterestOps(SelectionKey.OP_READ);
                }
            } else {
                // Clearing does nothing when there is no key.
                clearInterestOps(SelectionKey.OP_READ);
            }
            failure = null;
        } catch (final Exception e) {
            Log.e(tag, "failed to set readable: readable = " + readable, e);
            failure = e;
        }

        if (failure != null) {
            // Code 6 marks a failure to change read interest, and the connection is then closed.
            errorCode = 6;
            setFailReason(R.string.conn_fail_reason_read_error, failure.getMessage());
            onClose();
        }
    }

    public final void resetFailure()
    {
        failReason = "";
        errorCode = 1;
    }

    public final void setFailReason(final int resId, final Object... args)
    {
        // The arguments are formatted into the string resource given by resId.
        failReason = WidgetHelpers.getStringFormatted(resId, Arrays.copyOf(args, args.length));
    }

    /////////////////////////////////////////////////////////////////////////


    @Override
    public void handleConnect(final Selector selector)
    {
        // A connect readiness that arrives after a close or outside Connecting is ignored.
        if (channel == null)
            return;

        if (!isInState(ConnectionPhase.Connecting)) {
            Log.w(tag, "ignoring handleConnect in state " + state.name());
            return;
        }

        try {
            // On false the connect is still pending; the state stays Connecting and the key keeps
            // waiting for OP_CONNECT.
            if (channel.finishConnect()) {
                if (selectionKey != null) {
                    // The interest is replaced rather than ORed, so OP_CONNECT is dropped and only
                    // reads are watched.
                    selectionKey.interestOps(SelectionKey.OP_READ);
                }
                setState(ConnectionPhase.Connected);
            } else
                Log.w(tag, "finishConnect returned false");

        } catch (final IOException e) {
            // A failed connect is recorded as code 2 and closes the connection, which reports a
            // failure and then a disconnect.
            errorCode = 2;
            setFailReason(R.string.conn_fail_reason_connect_failed, e.getMessage());
            onClose();
        }
    }

    @Override
    public void handleError(final Selector selector)
    {
        Log.e(tag, "handleError() closing connection");
        onClose();
    }

    public final void setState(final ConnectionPhase state)
    {
        // Setting the current state again does nothing, so there are no duplicate notifications
        // and the timeout is left alone.
        if (this.state != state) {
            this.state = state;

            switch (state) {
                case Disconnected:
                    // A close after a failure reports the failure first; failReason says why.
                    if (!failReason.isEmpty())
                        observers.notifyFailed(this);
                    observers.notifyDisconnected(this);
                    break;

                case Connecting:
                    // StreamObserver has no callback for this phase.
                    break;

                case Connected: {
                    // Notify a copy so observers may change the list meanwhile
                    final ArrayList<StreamObserver> list;
                    synchronized (observers.listeners) {
                        list = new ArrayList<>(observers.listeners);
                    }
                    // Callbacks run outside the lock, on the copied list.
                    for (final StreamObserver observer : list) {
                        observer.onConnected(this);
                    }
                    break;
                }
            }
            // Leaving Connecting, whether to Connected or Disconnected, cancels any pending
            // connect timeout.
            if (!isInState(ConnectionPhase.Connecting)) {
                final ConnectTimeoutTask timeoutTask = this.timeoutTask;
                if (timeoutTask != null) {
                    selectorThread.cancel(timeoutTask);
                    this.timeoutTask = null;
                }
            }
        }
    }

    public final void addObserver(final StreamObserver observer)
    {
        observers.register(observer);
    }

    public final void removeObserver(final StreamObserver observer)
    {
        observers.unregister(observer);
    }

    /////////////////////////////////////////////////////////////////////////

    @Override
    public String toString()
    {
        return "StreamConnection{" +
                "mFailReason='" + failReason + '\'' +
                ", mState=" + state +
                ", mMsgQueue=" + msgQueue +
                ", mSocketAddress=" + address +
                ", mNetRestrictions=" + netRestrictions +
                '}';
    }
}
