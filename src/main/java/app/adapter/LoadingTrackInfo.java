/*
 * A placeholder track whose file key is its position as decimal text, with that position and the
 * given title.
 */
package app.adapter;

import software.pelvivia.android.mpd.server.Command;

public final class LoadingTrackInfo extends Command.TrackInfo {

    public LoadingTrackInfo(int position, String title) {
        file = String.valueOf(position);
        setPosition(position);
        Title.replace(title);
    }

}
