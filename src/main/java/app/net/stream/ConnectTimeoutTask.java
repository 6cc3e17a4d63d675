/*
 * Scheduled task that fails a stream connection if it is still connecting when the delay expires,
 * storing an error code and a timeout reason before closing it.
 */
package app.net.stream;

import java.lang.ref.WeakReference;

import app.common.UserAgent;
import software.pelvivia.android.mpd.R;

public final class ConnectTimeoutTask extends ScheduledTask {
  public final WeakReference<StreamConnection> connectionRef;

  public ConnectTimeoutTask(StreamConnection connection, long delay) {
    super(delay);
    // Held weakly so a pending timeout does not keep a discarded connection reachable; run does
    // nothing once it has been collected.
    this.connectionRef = new WeakReference<>(connection);
  }

  @Override
  public final void run() {
    StreamConnection connection = connectionRef.get();
    if (connection != null) {
      String userAgent = UserAgent.USER_AGENT;
      // A connection that already left Connecting is left untouched.
      if (connection.isInState(ConnectionPhase.Connecting)) {
        connection.errorCode = 3;
        connection.setFailReason(R.string.conn_fail_reason_connection_timeout);
        connection.onClose();
      }
    }
  }

  @Override
  public final String toString() {
    return super.toString() + ", mConnection=" + connectionRef + "}";
  }
}
