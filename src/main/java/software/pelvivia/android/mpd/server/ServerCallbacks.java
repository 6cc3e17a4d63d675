/*
 * Callbacks giving a current index and position, and accepting add, remove, move, replace and seek
 * notices for a ConnectionTester.
 */
package software.pelvivia.android.mpd.server;

public interface ServerCallbacks {
    int getCurrentIndex();

    long getPosition();

    void add(ConnectionTester connectionTester);

    void remove(ConnectionTester connectionTester);

    void move(ConnectionTester connectionTester);

    void replace(ConnectionTester connectionTester, ConnectionState connectionState);

    void seek(ConnectionTester connectionTester, long time);
}
