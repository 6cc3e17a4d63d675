/*
 * Holds one of several unrelated roles, picked by the constructor and recorded in kind, over the
 * four shared slots owner, value, extra and number. As an http reader (kind 0) it consumes the
 * start line and header lines of one message from a ReadBuffer, moves number through its states,
 * and notifies the connection's listeners once a blank line ends the headers. As a looper holder
 * (kind 4) it reference-counts a playback HandlerThread, all under a lock on owner: the first
 * obtainLooper starts the thread, and releaseLooper quits it when the count drops to zero. Kinds 1
 * and 2 turn server-list events into activity or action calls.
 */
package app.net.stream;

import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.regex.Matcher;

import app.automation.ServerConfigAction;
import app.status.StatusMessageType;
import app.ui4.ObserverList;
import app.ui4.ReadBuffer;
import app.util2.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.automation.AutomationActivity;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerInfoListener;
import software.pelvivia.android.mpd.server.ServerList;
import widget.WidgetHelpers;

public final class HttpMessageReader implements ServerInfoListener {
    /** Role of this instance, fixed by the constructor that created it. */
    public final int kind;
    public final Object owner;
    public Object value;
    public Object extra;
    /**
     * A parse state for kind 0, a reference count for kind 4, and a plain number passed on by
     * kinds 1 and 2; getBufferSize also reads it.
     */
    public int number;

    public HttpMessageReader(ServerConfigAction action, ServerList serverList, String text, int number) {
        kind = 2;
        this.owner = action;
        this.value = serverList;
        this.extra = text;
        this.number = number;
    }

    /**
     * Maps number to a size: 2 gives 2048, 3 gives 512, and 1 or any other value gives 0.
     */
    public int getBufferSize() {
        switch (number) {
            case 1:
                return 0;
            case 2:
                return 2 * 1024;
            case 3:
                return 512;
            default:
                return 0;
        }
    }

    /**
     * Each call must be paired with one releaseLooper. When no looper exists, the thread is
     * created and started, with the thread kept in extra and its looper cached in value; later
     * calls reuse it. Each call raises the count in number, so after two callers the count is 2
     * and the thread survives until both have released.
     */
    public Looper obtainLooper() {
        Looper looper;
        synchronized (owner) {
            if ((Looper) value == null) {
                // A missing looper with a nonzero count or a leftover thread means the slots are
                // inconsistent, and checkState then throws IllegalStateException.
                com.google.common.base.Preconditions.checkState(number == 0 && (HandlerThread) extra == null);
                // -16: audio thread priority
                HandlerThread thread = new HandlerThread("ExoPlayer:Playback", -16);
                extra = thread;
                thread.start();
                value = ((HandlerThread) extra).getLooper();
            }
            number++;
            looper = (Looper) value;
        }
        return looper;
    }

    // number: 1 = expecting the start line, 2 = reading headers, 3 = body follows, 4 = no body
    public void readHeaderLines(final ReadBuffer buffer) {
        // The loop ends when readLine returns null and leaves number unchanged, so a later call
        // resumes in the same state.
        String line = buffer.reader.readLine();
        while (line != null) {
            if (!line.isEmpty()) {
                HttpMessage httpMessage = (HttpMessage) value;
                if (number == 1) {
                    // A start line that parseStartLine rejects fails the whole connection and
                    // detaches this reader from it; nothing more is read.
                    if (httpMessage.parseStartLine(line)) {
                        number = 2;
                    } else {
                        HttpConnection connection = (HttpConnection) extra;
                        Object[] args = {line};
                        String reason = WidgetHelpers.formatString(R.string.conn_fail_reason_http_invalid_status, args);
                        Log.e(connection.tag, "http reader failure: ".concat(reason));
                        connection.reader = null;
                        connection.failureReason = reason;
                        connection.fail();
                        return;
                    }
                } else {
                    // Every line after the start line is a header. A line that does not match
                    // HEADER_LINE_PATTERN is logged and skipped rather than failing the
                    // connection.
                    ChannelHandler handler = httpMessage.connection;
                    try {
                        Matcher matcher = HttpConnection.HEADER_LINE_PATTERN.matcher(line);
                        if (matcher.matches()) {
                            String name = matcher.group(1);
                            Objects.requireNonNull(name);
                            String headerValue = matcher.group(2);
                            Objects.requireNonNull(headerValue);
                            httpMessage.putHeader(name, headerValue);
                        } else {
                            Log.e(handler.tag, "failed to parse header line: " + line);
                        }
                    } catch (Exception e) {
                        Log.e(handler.tag, "failed to parse header line: ".concat(line), e);
                    }
                }

                line = buffer.reader.readLine();
                continue;
            }
            // An empty line that arrives before any start line counts as an invalid status line,
            // so the connection fails with that empty line in the reason.
            if (number == 1) {
                HttpConnection connection = (HttpConnection) extra;
                Object[] args = {line};
                String reason = WidgetHelpers.formatString(R.string.conn_fail_reason_http_invalid_status, args);
                Log.e(connection.tag, "http reader failure: ".concat(reason));
                connection.reader = null;
                connection.failureReason = reason;
                connection.fail();
                return;
            }
            // The blank line ends the headers. The method returns right after notifying, so any
            // body bytes are left unread in the buffer for the next stage.
            number = ((HttpMessage) value).hasBody() ? 3 : 4;
            HttpConnection connection = (HttpConnection) extra;
            HttpMessage httpMessage = (HttpMessage) value;
            if (httpMessage instanceof HttpResponse) {
                HttpResponse response = (HttpResponse) httpMessage;
                ListenerBroadcaster observers = connection.callbacks;
                ArrayList list;
                // The listener list is copied under its lock, so listeners can be added or removed
                // during the callbacks without disturbing this loop.
                synchronized (observers.listeners) {
                    list = new ArrayList<>(observers.listeners);
                }
                for (NetEventListener listener : (ArrayList<NetEventListener>) list) {
                    listener.onResponseReceived(response);
                }
            } else if (httpMessage instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) httpMessage;
                connection.callbacks.notifyRequestArrived(request);
            }
            return;
        }
    }

    /**
     * Undoes one obtainLooper. A call while the count is already 0 throws IllegalStateException.
     * At zero the thread is quit and both slots are cleared, so the next obtainLooper starts a
     * fresh thread.
     */
    public void releaseLooper() {
        synchronized (owner) {
            com.google.common.base.Preconditions.checkState(number > 0);
            if (--number == 0) {
                HandlerThread thread = (HandlerThread) extra;
                if (thread != null) {
                    thread.quit();
                    extra = null;
                    value = null;
                }
            }
        }
    }

    @Override
    public void onServerAdded(ServerInfo serverInfo) {
        switch (kind) {
            case 1: {
                AutomationActivity activity = (AutomationActivity) owner;
                Object[] args = {serverInfo.getServerAddress()};
                activity.showFormatted(StatusMessageType.Info, R.string.message_added_mpd_server, args);
                String text = (String) value;
                int count = number;
                activity.connectToServer(text, (String) extra, count);
                return;
            }
            default:
                ((ServerConfigAction) owner).connectAndBrowse((ServerList) value, (String) extra, number);
                return;
        }
    }

    @Override
    public void onServerRemoved(ServerInfo serverInfo) {
        switch (kind) {
            case 1: {
                AutomationActivity activity = (AutomationActivity) owner;
                String address = serverInfo.getServerAddress();
                activity.finishWithFormattedError(R.string.message_failed_to_add_mpd_server, address);
                return;
            }
            default: {
                AutomationActivity activity = (AutomationActivity) ((ServerConfigAction) owner).activity;
                String address = serverInfo.getServerAddress();
                activity.finishWithFormattedError(R.string.message_failed_to_add_mpd_server, address);
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "HttpMessageReader{" +
                        ", mSocket=" + (SocketChannel) owner +
                        ", mHttpMessage=" + (HttpMessage) value +
                        ", mState=" + number +
                        '}';
            default:
                return super.toString();
        }
    }

    /**
     * Looper-holder role. owner is a private lock object, and the empty slots meet obtainLooper's
     * precondition on its first call.
     */
    public HttpMessageReader() {
        kind = 4;
        owner = new Object();
        value = null;
        extra = null;
        number = 0;
    }

    /**
     * A null list becomes the shared empty list. Otherwise value is a read-only view, so later
     * changes to the caller's list still show through it.
     */
    public HttpMessageReader(int type, String text, int number, ArrayList list, byte[] data) {
        kind = 5;
        this.owner = text;
        this.number = number;
        value = list == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(list);
        this.extra = data;
    }

    public HttpMessageReader(AutomationActivity activity, String text, int number, String extra) {
        kind = 1;
        this.owner = activity;
        this.value = text;
        this.number = number;
        this.extra = extra;
    }

    /**
     * Reader role. number starts at 1, so the first non-empty line read must be the start line.
     */
    public HttpMessageReader(HttpConnection connection, SocketChannel socket, HttpMessage httpMessage) {
        kind = 0;
        extra = connection;
        number = 1;
        owner = socket;
        value = httpMessage;
    }
}
