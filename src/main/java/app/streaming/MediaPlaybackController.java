/*
 * Drives one streaming playback. connect() opens an outgoing HTTP connection to the stream
 * address, and callbacks from a local HttpServer session either hand the session's listening
 * address to a player or tear everything down. When the session is listening (server.state 2),
 * onError builds a URL from the server's host and port plus the configured path. It then starts an
 * external app through a VIEW intent if a package is set, or an in-process ExoPlayer otherwise.
 * The cancel, finish, late-start and failure paths share one shape: record failed and
 * errorMessage, call releaseResources(), then setState(6).
 */
package app.streaming;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.MediaItem;
import app.net.stream.AccessMode;
import app.net.stream.SessionState;
import app.net.stream.ConnectionPhase;
import app.net.stream.HttpConnection;
import app.net.stream.HttpResponse;
import app.net.stream.HttpServer;
import app.net.stream.MainThreadListener;
import app.net.stream.NetRestrictions;
import app.net.stream.RequestListener;
import app.net.stream.SelectorLoop;
import app.net.stream.ServerEventHandler;
import app.net.stream.ServerMessage;
import app.net.stream.StreamConnection;
import app.player.MediaPlayerWrapper;
import app.solver.StateMapper;
import app.ui2.ListenerDispatch;
import app.ui4.ObserverList;

import java.nio.channels.ServerSocketChannel;

import software.pelvivia.android.mpd.R;

public final class MediaPlaybackController extends ObserverList implements RequestListener {
    /**
     * Every RequestListener callback acts only when its server is the one held here;
     * releaseResources() sends it a close command and clears it.
     */
    public HttpServer session;
    public MediaPlayerWrapper mediaPlayer;
    /**
     * Supplies the Content-Type for the external-player intent; when it is null and an external
     * package is set, starting playback fails instead.
     */
    public HttpResponse httpResponse;
    public final ServerEventHandler sessionObserver = new ServerEventHandler(this);
    public final SelectorLoop connectionFactory;
    /**
     * Set by connect(), and disconnected and cleared by releaseResources().
     */
    public HttpConnection outgoingConnection;
    public final Context context;
    public final HttpStreamDescriptor streamAddress;
    /**
     * When non-null, playback goes to this app through a VIEW intent instead of the built-in
     * ExoPlayer.
     */
    public final String externalPackage;
    public final String baseUrl;
    public final NetRestrictions listener;
    public final MainThreadListener outgoingObserver = new MainThreadListener(new HttpCallback(this, 1));
    /**
     * The connection the local server accepted, adopted in onResponse and dropped in
     * releaseResources().
     */
    public HttpConnection incomingConnection;
    public String errorMessage;

    /**
     * Tears down in a fixed order: outgoing connection, incoming connection, session, then player.
     * Each step is skipped when its field is null, so a second call does nothing further. Every
     * teardown path in this class calls it before setState(6).
     */
    public final void releaseResources() {
        HttpConnection httpConnection = this.outgoingConnection;
        if (httpConnection != null) {
            MainThreadListener mainThreadListener = this.outgoingObserver;
            // Observers come off before disconnect() so that the teardown this method starts is
            // not reported back through outgoingObserver.
            httpConnection.removeObserver(mainThreadListener);
            httpConnection.observers.unregister(mainThreadListener);
            StreamConnection streamConnection = this.outgoingConnection;
            streamConnection.getClass();
            // disconnect() runs only when the connection has not already reached Disconnected.
            if (!streamConnection.isInState(ConnectionPhase.Disconnected)) {
                this.outgoingConnection.disconnect();
            }
            this.outgoingConnection = null;
        }
        HttpConnection httpConnection2 = this.incomingConnection;
        if (httpConnection2 != null) {
            MainThreadListener mainThreadListener2 = this.incomingObserver;
            httpConnection2.removeObserver(mainThreadListener2);
            httpConnection2.observers.unregister(mainThreadListener2);
            StreamConnection streamConnection2 = this.incomingConnection;
            streamConnection2.getClass();
            if (!streamConnection2.isInState(ConnectionPhase.Disconnected)) {
                this.incomingConnection.disconnect();
            }
            this.incomingConnection = null;
        }
        HttpServer httpServer = this.session;
        if (httpServer != null) {
            // Unregistered before the close command is sent, so the server's reaction to the close
            // is not delivered to this controller.
            httpServer.listener.unregister(this.sessionObserver);
            HttpServer closingServer = this.session;
            // Reuse a pooled message when one is available to tell the server to close.
            ServerMessage closeMessage = (ServerMessage) closingServer.messagePool.acquire();
            if (closeMessage == null) {
                // The command is set on both branches because a pooled message may still carry an
                // earlier command.
                closeMessage = new ServerMessage(2);
            } else {
                closeMessage.command = 2;
            }
            // The selector is woken only after the message is queued; if enqueue refuses it, the
            // failure is logged and the session is dropped anyway.
            if (!closingServer.enqueue(closeMessage)) {
                Log.e(closingServer.tag, "failed to notify close");
            } else {
                closingServer.selectorThread.wakeSelector(closingServer);
            }
            this.session = null;
        }
        MediaPlayerWrapper mediaPlayerWrapper = this.mediaPlayer;
        // By the time this reposts itself, both connections and the session are already null, so
        // the rerun on the player's looper only stops and releases the player.
        if (mediaPlayerWrapper != null && Looper.myLooper() != mediaPlayerWrapper.player.getApplicationLooper()) {
            // The player is used on its own thread only: asked from another one (a disconnect on
            // the selector thread), it is released there.
            new Handler(mediaPlayerWrapper.player.getApplicationLooper()).post(this::releaseResources);
            return;
        }
        if (mediaPlayerWrapper != null) {
            // A failing stop() is logged and swallowed so that release() below still runs.
            try {
                if (mediaPlayerWrapper.player.isPlaying()) {
                    this.mediaPlayer.player.stop();
                }
            } catch (Exception e) {
                Log.e("p", "Failed to stop media player", e);
            }
            this.mediaPlayer.player.release();
            this.mediaPlayer = null;
        }
    }
    public final MainThreadListener incomingObserver = new MainThreadListener(new HttpCallback(this, 0));
    /**
     * 1 at construction, 2 after connect(), 4 once a player is being started, and 6 after any
     * failure or close; onStarted tears down only while this is 3 or 4.
     */
    public int state = 1;
    /**
     * Set from SystemClock.elapsedRealtime() just before the internal player is built; the
     * external-player path leaves it unchanged.
     */
    public long startTimeMillis = 0;
    public boolean failed = false;
    public final ListenerDispatch failedNotifier = new ListenerDispatch(7);
    public final ListenerDispatch closedNotifier = new ListenerDispatch(6);
    public final ListenerDispatch stoppedNotifier = new ListenerDispatch(5);
    public final ListenerDispatch playingNotifier = new ListenerDispatch(4);
    public final ListenerDispatch readyNotifier = new ListenerDispatch(3);
    public final ListenerDispatch connectingNotifier = new ListenerDispatch(2);
    public final ListenerDispatch idleNotifier = new ListenerDispatch(1);

    @Override // app.net.stream.RequestListener
    public final void onCancelled(HttpServer server) {
        if (server == this.session) {
            String error = server.error;
            this.failed = true;
            this.errorMessage = error;
            releaseResources();
            setState(6);
        }
    }

    @Override // app.net.stream.RequestListener
    public final void onError(HttpServer server) {
        if (server == this.session) {
            String tag = server.tag;
            if (server.state == 2) {
                ServerSocketChannel channel = server.channel;
                if (channel != null) {
                    String serverHost = channel.socket().getInetAddress().getHostAddress();
                    // Without a host address no player URL can be formed, so this throws rather
                    // than falling back.
                    if (serverHost == null) {
                        Log.e(tag, "socket has no host address: " + server.channel);
                        throw new IllegalStateException("socket has no host address: " + server.channel);
                    }
                    ServerSocketChannel portChannel = server.channel;
                    int localPort;
                    // Port 0 is used if the channel is gone or the state is no longer 2; the log
                    // line names the channel.
                    if (portChannel != null && server.state == 2) {
                        localPort = portChannel.socket().getLocalPort();
                    } else {
                        Log.e(server.tag, "getServerPort called in state = " + server.channel);
                        localPort = 0;
                    }
                    String path = this.streamAddress.path;
                    String serverPort = String.valueOf(localPort);
                    int abs;
                    // The port goes through text and back: 8080 becomes "8080", which parses to
                    // 8080; a parse failure would give 0.
                    if (serverPort != null) {
                        try {
                            abs = Math.abs(Integer.parseInt(serverPort));
                        } catch (NumberFormatException e) {
                            abs = 0;
                        }
                    } else {
                        abs = 0;
                    }
                    // The local server is listening: point a player at its address.
                    HttpStreamDescriptor httpStreamDescriptor = new HttpStreamDescriptor(serverHost, path, abs);
                    Context context = this.context;
                    String str = this.externalPackage;
                    // External-player branch; it needs httpResponse for the MIME type of the
                    // intent.
                    if (str != null) {
                        HttpResponse httpResponse = this.httpResponse;
                        if (httpResponse != null) {
                            String buildUrl = httpStreamDescriptor.buildUrl();
                            try {
                                // State 4 is announced before startActivity, so observers see it
                                // even when the launch fails and fail() then moves to 6.
                                setState(4);
                                Intent data = new Intent("android.intent.action.VIEW").setDataAndType(Uri.parse(buildUrl), (String) httpResponse.headers.get("Content-Type"));
                                data.setPackage(str);
                                // A non-Activity context starts an activity only in a new task.
                                context.startActivity(data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                return;
                            } catch (Exception e2) {
                                Log.e("p", "failed to start external player:", e2);
                                fail(context.getString(R.string.failed_to_start_media_player, e2.getLocalizedMessage()));
                                return;
                            }
                        }
                        // Without a response there is no content type. This path logs and fails
                        // the session.
                        Log.e("p", "Can't start media player: mpd response is null");
                        fail(context.getString(R.string.failed_to_start_media_player, "mpd response is null"));
                        return;
                    }
                    // Built-in player branch, taken when no external package is set.
                    String buildUrl2 = httpStreamDescriptor.buildUrl();
                    try {
                        this.startTimeMillis = SystemClock.elapsedRealtime();
                        setState(4);
                        // The builder takes the calling thread's looper (or the main looper if the
                        // thread has none) as the application looper, which releaseResources()
                        // later compares against.
                        ExoPlayer player = new ExoPlayer.Builder(context).build();
                        player.setMediaItem(MediaItem.fromUri(buildUrl2));
                        player.prepare();
                        // WAKE_MODE_LOCAL holds a CPU wake lock while the player is playing.
                        player.setWakeMode(androidx.media3.common.C.WAKE_MODE_LOCAL);
                        // Stored before play(), so if play() throws, fail() still finds a player
                        // for releaseResources() to release.
                        this.mediaPlayer = new MediaPlayerWrapper(this, player);
                        player.play();
                    } catch (Exception e3) {
                        Log.e("p", "failed to start internal player:", e3);
                        fail(context.getString(R.string.failed_to_start_media_player, e3.getLocalizedMessage()));
                    }
                    return;
                }
            }
            Log.e(tag, "getServerHost called in state = " + server.channel);
            throw new IllegalStateException("getServerHost called in state = " + server.channel);
        }
    }

    @Override // app.net.stream.RequestListener
    public final void onFinished(HttpServer server) {
        if (server == this.session) {
            String error = server.error;
            this.failed = true;
            this.errorMessage = error;
            releaseResources();
            setState(6);
        }
    }

    @Override // app.net.stream.RequestListener
    public final void onResponse(HttpServer server, HttpConnection httpConnection) {
        if (server == this.session) {
            boolean accepted = false;
            try {
                this.incomingConnection = httpConnection;
                MainThreadListener mainThreadListener = this.incomingObserver;
                httpConnection.observers.register(mainThreadListener);
                httpConnection.callbacks.register(mainThreadListener);
                HttpConnection incoming = this.incomingConnection;
                // Switch the player's connection to reading its request.
                SessionState readMessage = (SessionState) incoming.messagePool.acquire();
                if (readMessage == null) {
                    readMessage = new SessionState();
                }
                readMessage.state = AccessMode.Read;
                readMessage.extras.putBoolean("readable", true);
                if (incoming.enqueue(readMessage)) {
                    accepted = incoming.selectorThread.wakeSelector(incoming);
                }
            } catch (Exception e) {
                Log.e("p", "http connection failed:", e);
            }
            if (!accepted) {
                fail(this.context.getString(R.string.failed_to_accept_media_player));
            }
        }
    }

    @Override // app.net.stream.RequestListener
    public final void onStarted(HttpServer server) {
        if (server == this.session) {
            int i = this.state;
            if (i == 3 || i == 4) {
                String error = server.error;
                this.failed = true;
                this.errorMessage = error;
                releaseResources();
                setState(6);
            }
        }
    }

    /**
     * Common failure exit: the message is kept in errorMessage, resources are released, and then
     * the state becomes 6.
     */
    public final void fail(String str) {
        this.failed = true;
        this.errorMessage = str;
        releaseResources();
        setState(6);
    }

    /**
     * The state is stored before any dispatch, so observers read the new value.
     * StateMapper.ordinal picks the dispatcher, and an ordinal outside 1 to 5 dispatches nothing.
     */
    public final void setState(int i) {
        this.state = i;
        int b = StateMapper.ordinal(i);
        if (b == 1) {
            dispatch(this.idleNotifier);
        } else if (b == 2) {
            dispatch(this.connectingNotifier);
        } else if (b == 3) {
            dispatch(this.readyNotifier);
        } else if (b == 4) {
            dispatch(this.playingNotifier);
        } else if (b == 5) {
            dispatch(this.stoppedNotifier);
        }
    }

    /**
     * Observers are registered and state 2 is announced before connect(), so events from the
     * connection attempt reach a listener that is already in place.
     */
    public final void connect() {
        this.outgoingConnection = new HttpConnection(this.connectionFactory);
        HttpConnection httpConnection = this.outgoingConnection;
        MainThreadListener mainThreadListener = this.outgoingObserver;
        httpConnection.observers.register(mainThreadListener);
        httpConnection.callbacks.register(mainThreadListener);
        setState(2);
        HttpConnection httpConnection2 = this.outgoingConnection;
        httpConnection2.netRestrictions = this.listener;
        HttpStreamDescriptor httpStreamDescriptor = this.streamAddress;
        String host = httpStreamDescriptor.host;
        int port = httpStreamDescriptor.port;
        // Plain HTTP: secure is forced off, and host and port are recorded on the connection
        // before connect() is called with the connection's own readTimeout.
        httpConnection2.secure = false;
        httpConnection2.host = host;
        httpConnection2.port = port;
        httpConnection2.connect(port, httpConnection2.readTimeout, host);
    }

    /**
     * Keeps a separate descriptor built from the given host, path and port. str is the external
     * player package, or null for the built-in player.
     */
    public MediaPlaybackController(Context context, SelectorLoop selectorLoop, HttpStreamDescriptor streamAddress, String str, NetRestrictions listener) {
        this.context = context;
        this.connectionFactory = selectorLoop;
        this.streamAddress = new HttpStreamDescriptor(streamAddress.host, streamAddress.path, streamAddress.port);
        this.externalPackage = str;
        this.baseUrl = context.getString(R.string.http_streaming_url_base_name);
        this.listener = listener;
    }
}
