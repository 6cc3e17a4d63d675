/*
 * Callbacks for queue changes (add, move, delete, change, clear, position and selection), each
 * given the affected ConnectionTester; a move also gets a ConnectionState and a position update a
 * long.
 */
package software.pelvivia.android.mpd.server;

public interface PlayerEventListener {
	void onSongAdded(final ConnectionTester song);

	void onSongMoved(final ConnectionTester song, final ConnectionState ci);

	void onSongDeleted(final ConnectionTester song);

	void onSongChanged(final ConnectionTester song);

	void onQueueCleared(final ConnectionTester song);

	void onSongPositionChanged(final ConnectionTester song, final long position);

	void onSongSelected(final ConnectionTester song);
}
