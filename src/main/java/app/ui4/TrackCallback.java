/*
 * Lets callers remove, move and fetch items by position and match them to tracks.
 */
package app.ui4;

import software.pelvivia.android.mpd.server.Command;

public interface TrackCallback {
    void removeItem(int n);

    void moveItem(int n, int n2);

    Object getItem2(int n);

    boolean matchesTrack(Object object, Command.TrackInfo trackInfo);
}
