package app.net.stream;

import java.util.ArrayList;
import java.util.List;

import app.ui4.ObserverList;

/**
 * The RequestListeners of an HttpServer. Each event is delivered to a copy of the list taken under
 * its lock, so listeners may register or unregister meanwhile. RequestListener's callbacks carry
 * these events as its implementers handle them: onResponse an accepted connection, onFinished a
 * failed accept, onCancelled a failed open, onError the server started, onStarted it stopped.
 */
public final class EventQueue extends ObserverList {

    private List<RequestListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<RequestListener>(listeners);
        }
    }

    public final void onConnectionAccepted(HttpServer server, HttpConnection connection) {
        for (RequestListener listener : snapshot()) {
            listener.onResponse(server, connection);
        }
    }

    public final void onAcceptFailed(HttpServer server) {
        for (RequestListener listener : snapshot()) {
            listener.onFinished(server);
        }
    }

    public final void onOpenFailed(HttpServer server) {
        for (RequestListener listener : snapshot()) {
            listener.onCancelled(server);
        }
    }

    public final void onStarted(HttpServer server) {
        for (RequestListener listener : snapshot()) {
            listener.onError(server);
        }
    }

    public final void onStopped(HttpServer server) {
        for (RequestListener listener : snapshot()) {
            listener.onStarted(server);
        }
    }
}
