/*
 * Fans out connection-failure, disconnect and request-arrival events to every observer in the
 * inherited list.
 */
package app.net.stream;

import java.util.ArrayList;
import java.util.List;

import app.ui4.ObserverList;

public final class ListenerBroadcaster extends ObserverList {

  public void notifyFailed(StreamConnection connection) {
    List<StreamObserver> listenerList;
    synchronized (listeners) {
      // Copying under the lock lets observers register or unregister during callbacks without a
      // concurrent modification error, and no callback runs while the lock is held.
      listenerList = new ArrayList<>(listeners);
    }

    for (StreamObserver listener : listenerList) {
      listener.onFailed(connection);
    }
  }

  public void notifyDisconnected(StreamConnection connection) {
    List<StreamObserver> listenerList;
    synchronized (listeners) {
      listenerList = new ArrayList<>(listeners);
    }

    for (StreamObserver listener : listenerList) {
      listener.onDisconnected(connection);
    }
  }

  public void notifyRequestArrived(HttpRequest request) {
    List<NetEventListener> listenerList;
    synchronized (listeners) {
      listenerList = new ArrayList<>(listeners);
    }

    for (NetEventListener listener : listenerList) {
      listener.onRequestArrived(request);
    }
  }

}
