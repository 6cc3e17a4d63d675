package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.text.Spanned;

/**
 * The audio format of a song or of the playing stream, as ServerUtils.parseAudioFormat reads it.
 */
public abstract class AudioFormat {
    public abstract Spanned getSummary(Context context);
}
