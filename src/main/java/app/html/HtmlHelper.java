package app.html;

import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml with the flags argument of API 24 and later, legacy mode and no tag handler.
 */
public final class HtmlHelper {
    private HtmlHelper() {
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
