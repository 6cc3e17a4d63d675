/*
 * Receives a StreamConnection's state changes; onConnected follows each completed connect.
 */
package app.net.stream;

public interface StreamObserver
{
    void onDisconnected(StreamConnection connection);

    void onConnected(StreamConnection connection);

    void onFailed(StreamConnection connection);
}
