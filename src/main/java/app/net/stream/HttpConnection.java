package app.net.stream;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.common.UserAgent;
import app.ui4.ReadBuffer;

/**
 * One HTTP exchange on the selector loop. An outgoing connection (made with the loop only)
 * connects like any StreamConnection, sends a request and reads the response. An accepted one
 * (made by HttpServer with its socket) reads a request and sends a response. Stream events go to
 * observers, HTTP events to callbacks.
 */
public final class HttpConnection
    extends StreamConnection
{
    /** "GET /path HTTP/1.1": method, uri, version. */
    public static final Pattern REQUEST_LINE_PATTERN = Pattern.compile("(\\S+)\\s+(\\S+)\\s+(\\S+)");
    /** "HTTP/1.1 200 OK": protocol, code, reason. */
    public static final Pattern RESPONSE_STATUS_PATTERN = Pattern.compile("(HTTP/\\d+\\.\\d+)\\s+(\\d+)\\s*(.*)");
    /** "Name: value": name, value. */
    public static final Pattern HEADER_LINE_PATTERN = Pattern.compile("([^:\\s]+)\\s*:\\s*(.*)");

    public String host = "";
    public int port;
    public boolean secure;
    public long readTimeout = 10000L;
    public final String userAgent = UserAgent.USER_AGENT;

    /** True for a connection accepted by HttpServer, which reads a request. */
    public final boolean accepted;
    public HttpMessage message;
    public HttpMessageReader reader;
    public HttpMessageWriter writer;
    public String failureReason = "";
    public final RateCounter bandwidth = new RateCounter();
    /** NetEventListeners of the request and response events. */
    public final ListenerBroadcaster callbacks = new ListenerBroadcaster();

    public HttpConnection(final SelectorLoop selectorThread)
    {
        super("HttpConnection", selectorThread, HttpConnection.class.getSimpleName());
        this.accepted = false;
    }

    public HttpConnection(final SelectorLoop selectorThread, final SocketChannel channel)
    {
        super("HttpConnection", selectorThread, HttpConnection.class.getSimpleName());
        this.accepted = true;
        this.channel = channel;
        // An accepted socket is connected already. Reading starts with a Read message.
        this.state = ConnectionPhase.Connected;
    }

    /////////////////////////////////////////////////////////////////////////


    /**
     * Reads what the socket has into the message buffer, then parses the start line and headers,
     * or hands body bytes to the message's content consumer.
     */
    @Override
    public void handleRead(final Selector selector)
    {
        final SocketChannel channel = this.channel;
        if (channel == null)
            return;

        if (message == null) {
            message = accepted ? new HttpRequest(this) : new HttpResponse(this);
            reader = new HttpMessageReader(this, channel, message);
        }
        final HttpMessage message = this.message;
        final ReadBuffer buffer = message.buffer;

        try {
            ReadBuffer.compact(buffer);
            final int free = buffer.capacity - buffer.endPos;
            if (free == 0) {
                // Full: hand what is buffered to the content consumer before reading more.
                if (reader != null && reader.number == 3) {
                    message.writeBody(buffer);
                } else {
                    failureReason = "header section too large";
                    fail();
                }
                return;
            }
            final int count = channel.read(ByteBuffer.wrap(buffer.data, buffer.endPos, free));
            if (count < 0) {
                failureReason = "connection closed";
                fail();
                return;
            }
            buffer.endPos += count;
            bandwidth.addBytes(count);
        } catch (final Exception e) {
            Log.e(tag, "read failed:", e);
            failureReason = String.valueOf(e.getMessage());
            fail();
            return;
        }

        final HttpMessageReader reader = this.reader;
        if (reader != null && reader.number < 3) {
            reader.readHeaderLines(buffer);
        }
        // 3: the headers are done and a body follows.
        if (this.reader != null && this.reader.number == 3) {
            message.writeBody(buffer);
        }
    }

    @Override
    public void handleWrite(final Selector selector)
    {
        final HttpMessageWriter writer = this.writer;
        if (writer == null) {
            clearInterestOps(SelectionKey.OP_WRITE);
            return;
        }
        writer.write();
    }

    /**
     * Sends the request on the selector thread. A send that cannot start fails the connection.
     */
    public final void handleRequest(final HttpRequest request)
    {
        final SocketChannel channel = this.channel;
        if (channel == null || writer != null) {
            Log.e(tag, "cannot send request: " + request);
            failureReason = "cannot send request";
            fail();
            return;
        }
        try {
            writer = new HttpMessageWriter(this, channel, request);
            setInterestOps(SelectionKey.OP_WRITE);
            writer.write();
        } catch (final Exception e) {
            Log.e(tag, "failed to send request", e);
            failureReason = String.valueOf(e.getMessage());
            fail();
        }
    }

    public final void sendFailure(final HttpResponse response)
    {
        final List<NetEventListener> list;
        synchronized (callbacks.listeners) {
            list = new ArrayList<>(callbacks.listeners);
        }
        for (final NetEventListener listener : list) {
            listener.onResponseFailed(response);
        }
    }

    /**
     * Closes the connection with failureReason as its fail reason. Observers learn of it through
     * onDisconnected.
     */
    public final void fail()
    {
        failReason = failureReason;
        writer = null;
        reader = null;
        onClose();
    }

    @Override
    public String toString()
    {
        return "HttpConnection{" + host + ":" + port + ", accepted=" + accepted + ", " + super.toString() + '}';
    }
}
