/*
 * Runs a listening server socket on a selector loop. Callers queue Open and Close commands with
 * enqueue, and processMessage handles them one per call, returning each message to the pool. Open
 * binds the socket and registers it for accept, and handleAccept wraps each client in an
 * HttpConnection. State changes and failures are reported through the EventQueue listener.
 */
package app.net.stream;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

import androidx.core.util.Pools;

import app.streaming.MediaPlaybackController;

public final class HttpServer extends ChannelHandler {
	public ServerSocketChannel channel;
	public final Object lock = new Object();
	public final ConcurrentLinkedQueue<ServerMessage> messages = new ConcurrentLinkedQueue<>();
	/**
	 * Recycles ServerMessage objects and holds up to 8 at a time; processMessage releases each
	 * message after handling it, even when handling throws.
	 */
	public final Pools.SynchronizedPool messagePool = new Pools.SynchronizedPool(8);
	public final EventQueue listener = new EventQueue();
	// 1 = not running, 2 = started, 3 = stopped
	public int state = 1;
	/**
	 * Text of the last accept or open failure, set before the matching listener call.
	 */
	public String error = "";
	public final MediaPlaybackController config;

	public HttpServer(String tag, MediaPlaybackController config, SelectorLoop thread) {
		super(tag, thread, HttpServer.class.getSimpleName());
		this.config = config;
	}

	@Override
	public final void handleAccept(Selector selector) {
		EventQueue eventListener = listener;
		try {
			SocketChannel client = channel.accept();
			// The accepted channel is handed to a new HttpConnection on this server's selector
			// thread.
			eventListener.onConnectionAccepted(this, new HttpConnection(selectorThread, client));
		} catch (Exception e) {
			Log.e(this.tag, "accept failed", e);
			error = e.toString();
			eventListener.onAcceptFailed(this);
		}
	}

	@Override
	public final void processMessage() {
		final Pools.SynchronizedPool pool = messagePool;
		// Only one queued command is handled per call; any others wait for later calls.
		ServerMessage message = messages.poll();
		if (message != null) {
			try {
				final android.os.Bundle extras = message.extras;
				// Commands are 1 = Open and 2 = Close, so the case is command - 1.
				switch (message.command - 1) {
					case 0:
						String host = extras.getString("host");
						open(extras.getInt("port"), host);
						break;
					case 1:
						ServerSocketChannel acceptor = channel;
						if (acceptor != null) {
							try {
								acceptor.close();
							} catch (IOException e) {
								Log.e(this.tag, "socket close failed: " + e);
							}
						}
						// Close reports stopped even when no channel was open or closing it
						// failed.
						setState(3);
						break;
				}
			} finally {
				pool.release(message);
			}
		}
	}

	/**
	 * Returns whether offer accepted the message; on a refusal the command is logged by name.
	 */
	public final boolean enqueue(ServerMessage message) {
		if (!messages.offer(message)) {
			String cmdName;
			if (message.command != 1) {
				if (message.command != 2) {
					throw new NullPointerException();
				}
				cmdName = "Close";
			} else {
				cmdName = "Open";
			}
			Log.e(tag, "Failed to queue message ".concat(cmdName));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On failure the channel is closed only if it was not yet stored, error is set and
	 * onOpenFailed is reported, while state stays unchanged.
	 */
	public final void open(int port, String host) {
	    ServerSocketChannel server = null;
	    try {
		    ServerSocketChannel opened = ServerSocketChannel.open();
		    server = opened;
		    opened.socket().setReuseAddress(true);
		    InetSocketAddress address = new InetSocketAddress(host, port);
		    // allow max 5 connections before accept()
		    if (Build.VERSION.SDK_INT >= 24)
			    opened.bind(address, 5);
		    else
			    opened.socket().bind(address, 5);
		    channel = opened;
		    // once bound, the channel is kept and closed by the Close command
		    server = null;
		    final SelectorLoop thread = selectorThread;
		    // register needs the channel in non-blocking mode. The key's attachment is this
		    // server, so accept events are routed back here.
		    opened.configureBlocking(false);
		    selectionKey = opened.register(thread.selector, SelectionKey.OP_ACCEPT, this);
		    setState(2);
	    } catch (Exception e) {
	        Log.e(this.tag, "failed to open server: ", e);
	        if (server != null && server.isOpen()) {
		        try {
			        server.close();
		        } catch (IOException e2) {
			        // ignore
		        }
	        }
	        error = e.toString();
		    listener.onOpenFailed(this);
	    }
	}

	/**
	 * A call with the current state is ignored, so listeners hear each change once. The listener
	 * is called outside the lock: 2 reports started, 3 reports stopped, and 1 reports nothing.
	 */
	public final void setState(int state) {
		synchronized (lock) {
			if (this.state == state) return;
			this.state = state;
		}
		switch (state - 1) {
			case 1:
				listener.onStarted(this);
				break;
			case 2:
				listener.onStopped(this);
		}
	}
}
