/*
 * Fills the placeholder tags of an HTML format string with values from one audio format. The
 * constructor fixes kind to 0 for a DSD source or 1 for a PCM source, and handleTag casts the
 * source to match. Text is appended only on opening tags; closing tags and unrecognised tags add
 * nothing.
 */
package software.pelvivia.android.mpd.server;

import android.text.Editable;

import java.text.DecimalFormat;

import org.xml.sax.XMLReader;

import app.ui4.SpanTagHandler;

public final class AudioFormatTagHandler extends SpanTagHandler {
    public final int kind;
    public final AudioFormat source;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 2 prints as "2" and 88.2
     * prints as "88.2".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public AudioFormatTagHandler(DsdFormat dsdFormat) {
        super(null);
        kind = 0;
        this.source = dsdFormat;
    }

    public AudioFormatTagHandler(PcmFormat pcmFormat) {
        super(null);
        kind = 1;
        this.source = pcmFormat;
    }

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output,
                          final XMLReader xmlReader) {
        // Kind 0 reads the DSD fields; any other kind is treated as PCM.
        switch (kind) {
            case 0: {
                DsdFormat dsdFormat = (DsdFormat) source;
                if (opening) {
                    if ((tag).equals("dsd")) {
                        output.append(dsdFormat.label);
                    } else if ((tag).equals("channels")) {
                        final long channelCount = dsdFormat.channels;
                        output.append(decimalFormat.format(channelCount));
                    }
                }
                break;
            }
            default: {
                PcmFormat pcmFormat = (PcmFormat) source;
                if (opening) {
                    switch (tag) {
                        case "bits":
                            output.append(decimalFormat.format(pcmFormat.bits));
                            break;
                        case "channels":
                            output.append(decimalFormat.format(pcmFormat.channels));
                            break;
                        case "sample_rate":
                                // Shows the sample rate divided by 1000: 44100 gives "44.1", 48000
                                // gives "48" and 88200 gives "88.2".
                                output.append(decimalFormat.format(pcmFormat.sampleRate / 1000f));
                            break;
                    }
                }
                break;
            }
        }
    }
}
