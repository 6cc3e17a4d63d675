/*
 * DSD audio format given by a label and a channel count. Its summary formats the audio_format_dsd
 * string resource through AudioFormatTagHandler, which fills in the dsd and channels tags.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.text.Spanned;

import software.pelvivia.android.mpd.R;
import app.util3.AppUtils;

public final class DsdFormat extends AudioFormat {
    public final String label;

    public final int channels;

    public DsdFormat(String dsdFormatLabel, int channels) {
        this.label = dsdFormatLabel;
        this.channels = channels;
    }

    @Override
    public Spanned getSummary(final Context context) {
        return AppUtils.fromHtmlCompat(context.getResources().getString(R.string.audio_format_dsd), null, new AudioFormatTagHandler(this));
    }
}
