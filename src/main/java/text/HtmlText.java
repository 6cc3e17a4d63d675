/*
 * Turns HTML from string resources into styled Spanned text through HtmlCompat in legacy mode,
 * which splits block elements with blank lines; the short form passes no image getter or tag
 * handler.
 */
package text;

import android.text.Html;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/** Styled text from the HTML held in string resources. */
public final class HtmlText {

    private HtmlText() {
    }

    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
