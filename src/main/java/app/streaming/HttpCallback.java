/*
 * Relays an MPD HTTP stream to a media player through a local HTTP server, with kind choosing
 * which side a listener serves; owner is the MediaPlaybackController that both sides share. On the
 * MPD side (any kind but 0), connecting sends a GET for the stream path. A 200 reply is stored,
 * used to complete the stream path, and leads to opening an HttpServer session on 127.0.0.1. On
 * the player side (kind 0), an arriving request is answered with a 200 carrying MPD's
 * Content-Type, and that response is set as the consumer of MPD's response content. Failures on
 * either side go to the controller's fail method.
 */
package app.streaming;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import app.common.UserAgent;


import app.net.stream.HttpConnection;
import app.net.stream.HttpMessage;
import app.net.stream.HttpRequest;
import app.net.stream.HttpResponse;
import app.net.stream.HttpServer;
import app.net.stream.NetEventListener;
import app.net.stream.ResponseTask;
import app.net.stream.ServerMessage;
import app.net.stream.ServerEventHandler;
import app.net.stream.StreamConnection;

import software.pelvivia.android.mpd.R;

public final class HttpCallback implements NetEventListener {
    /**
     * 0 selects the handlers that answer the media player; any other value selects those that talk
     * to MPD.
     */
    public final int kind;

    public final MediaPlaybackController owner;

    public HttpCallback(MediaPlaybackController controller, int i) {
        this.kind = i;
        this.owner = controller;
    }

    private void onResponseClosed(HttpResponse httpResponse) {
    }

    private void onResponseSent(HttpResponse httpResponse) {
    }

    private void onResponseStart(HttpResponse httpResponse) {
    }

    private void onRequestClosed(HttpRequest httpRequest) {
    }

    private void onRequestReceived(HttpRequest httpRequest) {
    }

    private void onRequestSent(HttpRequest httpRequest) {
    }

    private void onRequestStart(StreamConnection streamConnection) {
    }

    @Override
    public final void onRequestComplete(HttpRequest httpRequest) {
        switch (this.kind) {
            default: {
                break;
            }
        }
    }

    @Override
    public final void onDisconnected(StreamConnection streamConnection) {
        switch (this.kind) {
            case 0: {
                String tag = UserAgent.USER_AGENT;
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onResponseFailed(HttpResponse httpResponse) {
        switch (this.kind) {
            default: {
                break;
            }
        }
    }

    @Override
    public final void onConnected(StreamConnection streamConnection) {
        switch (this.kind) {
            case 0: {
                String tag = UserAgent.USER_AGENT;
                return;
            }
            default: {
                MediaPlaybackController controller = this.owner;
                HttpConnection outgoing = controller.outgoingConnection;
                if (outgoing == null) {
                    // Without an outgoing connection no request can be built, so the session fails
                    // at once.
                    controller.fail("not connected to mpd");
                } else {
                    HttpRequest httpRequest = new HttpRequest(outgoing);
                    httpRequest.method = "GET";
                    httpRequest.uri = "/" + controller.streamAddress.path;
                    httpRequest.version = "HTTP/1.1";
                    // Connection: close and the open-ended Range bytes=0- ask for the whole stream
                    // from its start on a connection that is not reused.
                    httpRequest.putHeader("Connection", "close");
                    httpRequest.putHeader("Range", "bytes=0-");
                    HttpConnection connection = controller.outgoingConnection;
                    // Queuing the request task and waking the connection's selector thread must
                    // both return true; if either returns false, the session fails with the
                    // send-request message.
                    if (!connection.enqueue(new ResponseTask(connection, httpRequest, 1)) || !connection.selectorThread.wakeSelector(connection)) {
                        controller.fail(controller.context.getString(R.string.conn_fail_reason_send_request_failed));
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFailed(StreamConnection streamConnection) {
        MediaPlaybackController controller = this.owner;
        switch (this.kind) {
            case 0: {
                String tag = UserAgent.USER_AGENT;
                // Both kinds report the connection's own failReason to the controller.
                controller.fail(streamConnection.failReason);
                return;
            }
            default: {
                controller.fail(streamConnection.failReason);
                return;
            }
        }
    }

    @Override
    public final void onResponseReceived(HttpResponse response) {
        switch (this.kind) {
            case 0: {
                break;
            }

            default: {
                MediaPlaybackController controller = this.owner;
                Context context = controller.context;
                HttpStreamDescriptor descriptor = controller.streamAddress;
                String tag = UserAgent.USER_AGENT;
                int statusCode = response.statusCode;
                boolean opened = false;

                // Any status other than 200, including other 2xx codes, fails the session with
                // MPD's reason phrase in the message.
                if (statusCode != 200) {
                    Log.e("p", "mpd response not ok: " + response);
                    controller.fail(context.getString(R.string.http_mpd_failed_request, response.reason));
                    break;
                }

                // Stored so the player-side handler can copy its Content-Type and attach its own
                // response as the content consumer.
                controller.httpResponse = response;
                // Only when no path is configured is a file name derived. baseUrl "mpd" with
                // "audio/ogg" gives "mpd.oga"; "audio/x-wav" gives "mpd.x-wav"; no header, or a
                // type without exactly one slash, adds nothing.
                if (TextUtils.isEmpty(descriptor.path)) {
                    // derive a file name for the stream from the content type reported by mpd
                    StringBuilder builder = new StringBuilder().append(controller.baseUrl);
                    String contentType = (String) response.headers.get("Content-Type");
                    String extension;
                    if (contentType != null) {
                        // Three common audio types map to their usual extensions; any other type
                        // falls through to the subtype rule below.
                        switch (contentType) {
                            case "audio/ogg":
                                extension = ".oga";
                                break;
                            case "audio/flac":
                                extension = ".flac";
                                break;
                            case "audio/mpeg":
                                extension = ".mp3";
                                break;
                            default:
                                extension = "";
                                break;
                        }
                        if (extension.isEmpty()) {
                            String[] split = contentType.split("/");
                            if (split.length == 2) {
                                extension = "." + split[1];
                            }
                        }
                    } else {
                        extension = "";
                    }
                    String path = builder.append(extension).toString();
                    descriptor.path = !TextUtils.isEmpty(path) ? path : "";
                }

                String url = descriptor.buildUrl();
                HttpServer server = controller.session = new HttpServer(url, controller, controller.connectionFactory);
                ServerEventHandler observer = controller.sessionObserver;
                // The sessionObserver is registered before the open message is queued, so it is
                // already in place when the session processes that message.
                server.listener.register(observer);
                HttpServer session = controller.session;
                int state = session.state;
                // a server can only be opened from its initial state
                if (state == 1) {
                    // A pooled message is reused when one is available, otherwise a new one is
                    // made; either way its command is 1 and its extras carry the host and port.
                    ServerMessage message = (ServerMessage) session.messagePool.acquire();
                    if (message == null) {
                        message = new ServerMessage(1);
                    } else {
                        message.command = 1;
                    }
                    BaseBundle data = message.extras;
                    data.putString("host", "127.0.0.1");
                    data.putInt("port", 0);
                    if (session.enqueue(message)) {
                        opened = session.selectorThread.wakeSelector(session);
                    }
                } else {
                    // The log names the session's states as 1 None, 2 Open and 3 Closed; any other
                    // value prints "null".
                    Log.e(session.tag,
                            "open server called in state "
                            .concat(state != 1 ? state != 2 ? state != 3 ? "null" : "Closed" : "Open" : "None"));
                }
                // opened is true only if the session was in state 1 and both queuing the open
                // message and waking the selector succeeded; otherwise the HTTP server failure
                // message is reported.
                if (opened) {
                    controller.setState(3);
                    break;
                }
                controller.fail(context.getString(R.string.conn_fail_reason_http_server));
                break;
            }
        }
    }

    @Override
    public final void onRequestArrived(HttpRequest request) {
        switch (this.kind) {
            case 0: {
                MediaPlaybackController controller = this.owner;
                // Without an MPD connection the request is ignored silently; each remaining
                // precondition fails the session with its own message.
                if (controller.outgoingConnection != null) {
                    String tag = UserAgent.USER_AGENT;
                    if (controller.incomingConnection == null) {
                        controller.fail("not connected to media player");
                    } else {
                        HttpMessage mpdResponse = controller.httpResponse;
                        if (mpdResponse == null) {
                            controller.fail("not response from mpd received yet");
                        } else {
                            String contentType = (String) mpdResponse.headers.get("Content-Type");
                            if (contentType == null) {
                                controller.fail("no content type in mpd response");
                            } else {
                                HttpConnection incoming = controller.incomingConnection;
                                HttpResponse httpResponse = new HttpResponse(incoming);
                                httpResponse.protocol = "HTTP/1.1";
                                httpResponse.statusCode = 200;
                                httpResponse.reason = "OK";
                                // Connection close, together with the no-cache and no-store
                                // headers, tells the player not to reuse the connection or cache
                                // the live data.
                                httpResponse.putHeader("Connection", "close");
                                httpResponse.putHeader("Cache-Control", "no-cache, no-store");
                                httpResponse.putHeader("Pragma", "no-cache");
                                // The player receives exactly MPD's Content-Type, so it is told
                                // the same format MPD is sending.
                                httpResponse.putHeader("Content-Type", contentType);
                                // The player's response becomes the consumer of MPD's response
                                // content, which joins the two sides of the relay.
                                controller.httpResponse.contentConsumer = httpResponse;
                                HttpConnection connection = controller.incomingConnection;
                                if (!connection.enqueue(new ResponseTask(connection, httpResponse, 0)) || !connection.selectorThread.wakeSelector(connection)) {
                                    controller.fail(controller.context.getString(R.string.conn_fail_reason_send_response_failed));
                                }
                                // Only when playback goes to an external player package does this
                                // step move the controller to state 5.
                                if (controller.externalPackage != null) {
                                    controller.setState(5);
                                }
                            }
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
