/*
 * Turns RequestListener callbacks into handler messages, with codes 1 for error, 2 cancelled, 3
 * started, 4 response and 5 finished. dispatch replays each code on the owner it is given, cast to
 * RequestListener.
 */
package app.net.stream;

import android.os.Message;

import app.ui4.WeakOwnerHandler;

public final class ServerEventHandler extends WeakOwnerHandler implements RequestListener {
	public ServerEventHandler(Object owner) {
		super(owner);
	}

	@Override
	public final void onStarted(HttpServer server) {
		sendMessage(obtainMessage(3, server));
	}

	@Override
	public final void onFinished(HttpServer server) {
		sendMessage(obtainMessage(5, server));
	}

	@Override
	public final void onCancelled(HttpServer server) {
		sendMessage(obtainMessage(2, server));
	}

	@Override
	public final void onResponse(HttpServer session, HttpConnection connection) {
		// Two values must travel in one message, so they are carried together as a ConnectionPair.
		sendMessage(obtainMessage(4,
				new ConnectionPair(session, connection)));
	}

	@Override
	public final void onError(HttpServer server) {
		sendMessage(obtainMessage(1, server));
	}

	@Override
	public final void dispatch(Message msg, Object owner) {
		RequestListener listener = (RequestListener) owner;
		switch (msg.what) {
			case 1:
				listener.onError((HttpServer) msg.obj);
				break;
			case 2:
				listener.onCancelled((HttpServer) msg.obj);
				break;
			case 3:
				listener.onStarted((HttpServer) msg.obj);
				break;
			case 4:
				ConnectionPair pair = (ConnectionPair) msg.obj;
				listener.onResponse(pair.session, pair.connection);
				break;
			case 5:
				listener.onFinished((HttpServer) msg.obj);
				break;
			// Unknown codes are ignored.
			default:
		}
	}
}
