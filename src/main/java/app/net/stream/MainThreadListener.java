/*
 * Wraps a NetEventListener so that each callback, from whatever thread, is posted as a message to
 * the main looper and delivered there in posting order. Each callback maps to its own message code
 * with the event object as payload. handleMessage casts the payload back and calls the matching
 * method of the wrapped listener.
 */
package app.net.stream;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Make sure the events are processed on the UI thread, if they come on other
 * thread
 */
public final class MainThreadListener extends Handler implements NetEventListener {

  public final NetEventListener listener;

  public MainThreadListener(NetEventListener listener) {
    super(Looper.getMainLooper());
    this.listener = listener;
  }

  @Override
  public final void onRequestArrived(HttpRequest request) {
    // Returns at once; the wrapped listener is called later on the main thread, after this method
    // has returned.
    sendMessage(obtainMessage(4, request));
  }

  @Override
  public final void onFailed(StreamConnection conn) {
    sendMessage(obtainMessage(1, conn));
  }

  @Override
  public final void onRequestComplete(HttpRequest request) {
    sendMessage(obtainMessage(6, request));
  }

  @Override
  public final void onResponseReceived(HttpResponse response) {
    sendMessage(obtainMessage(5, response));
  }

  @Override
  public final void onResponseFailed(HttpResponse response) {
    sendMessage(obtainMessage(7, response));
  }

  @Override
  public final void onConnected(StreamConnection conn) {
    sendMessage(obtainMessage(3, conn));
  }

  @Override
  public final void onDisconnected(StreamConnection conn) {
    sendMessage(obtainMessage(2, conn));
  }

  @Override
  public final void handleMessage(Message msg) {
    // Exceptions from the wrapped listener are logged and swallowed, so one failing callback
    // cannot break the main thread's message loop. Message codes other than 1 to 7 are ignored.
    try {
      switch (msg.what) {
      case 1:
        listener.onFailed((StreamConnection) msg.obj);
        break;
      case 2:
        listener.onDisconnected((StreamConnection) msg.obj);
        break;
      case 3:
        listener.onConnected((StreamConnection) msg.obj);
        break;
      case 4:
        listener.onRequestArrived((HttpRequest) msg.obj);
        break;
      case 5:
        listener.onResponseReceived((HttpResponse) msg.obj);
        break;
      case 6:
        listener.onRequestComplete((HttpRequest) msg.obj);
        break;
      case 7:
        listener.onResponseFailed((HttpResponse) msg.obj);
        break;
      }
    } catch (Exception e) {
      Log.e("i", "Exception in handleMessage: ", e);
    }
  }
}
