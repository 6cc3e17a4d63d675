/*
 * PCM format given by sample rate, bit depth and channel count. Its summary fills the
 * audio_format_pcm resource through AudioFormatTagHandler, which shows the sample rate divided by
 * 1000.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.text.Spanned;

import software.pelvivia.android.mpd.R;
import app.util3.AppUtils;

public final class PcmFormat extends AudioFormat {
    public final int bits;
    public final int sampleRate;
    public final int channels;

    /**
     * The argument order is sample rate, bits, channels, which differs from the field order above.
     */
    public PcmFormat(final int sampleRate, final int bits, final int channels) {
        this.sampleRate = sampleRate;
        this.bits = bits;
        this.channels = channels;
    }

    @Override
    public Spanned getSummary(final Context context) {
        return AppUtils.fromHtmlCompat(context
                .getResources().getString(R.string.audio_format_pcm),
                null, new AudioFormatTagHandler(this));
    }
}
