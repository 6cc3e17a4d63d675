package software.pelvivia.android.mpd.server;

import java.util.ArrayList;

/**
 * Raw list; MpdConnection casts each element to Command and puts them ahead of its own queue.
 */
public interface CommandSource {
    /**
     * Retrieve commands for execution on newly opened connection.
     * @return pending commands
     */
    ArrayList takeCommands();

    void reset();

    /**
     * Called when the connection has nothing left to send, so the source can wait in idle.
     */
    void startIdle();
}
