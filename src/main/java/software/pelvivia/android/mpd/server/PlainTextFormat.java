/*
 * Format kept as free text; its summary is that text as an unstyled Spanned, and no context
 * resources are used.
 */
package software.pelvivia.android.mpd.server;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class PlainTextFormat extends AudioFormat {
    public final String text;

    public PlainTextFormat(final String mFormatString) {
        this.text = mFormatString;
    }

    @Override
    public Spanned getSummary(final Context context) {
        return new SpannableStringBuilder().append(text);
    }
}
