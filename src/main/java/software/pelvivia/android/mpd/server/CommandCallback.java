/*
 * Callback contract that reports a command's typed results, its failure, or idle event bits.
 */
package software.pelvivia.android.mpd.server;

import java.util.ArrayList;

public interface CommandCallback {

    void onResult(int type, ArrayList results);

    void onFailure(Command.MpdFailure error);

    void onIdle(int eventBits);
}
