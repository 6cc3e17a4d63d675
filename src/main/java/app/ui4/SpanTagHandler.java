/*
 * Turns tags met during Html parsing into character spans. Each opening tag is pushed with the
 * current output length and its style from the map, and a closing tag pops the most recent entry
 * and spans the text between. Tags are paired by stack order, not by tag name.
 */
package app.ui4;

import android.text.Editable;
import android.text.Html;
import android.text.style.CharacterStyle;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.XMLReader;

import app.common.UserAgent;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public class SpanTagHandler implements Html.TagHandler {
    public final Map tagStyles;
    public final Stack openTags;

    /**
     * A null map becomes an empty one, so every tag is then tracked but produces no span.
     */
    public SpanTagHandler(final HashMap m) {
        final Map tagStyles;
        if (m == null) {
            tagStyles = MapsKt.emptyMap();
        } else {
            tagStyles = m;
        }
        this.tagStyles = tagStyles;
        this.openTags = new Stack();
    }

    @Override
    public void handleTag(final boolean b, final String s, final Editable editable, final XMLReader xmlReader) {
        Intrinsics.checkNotNullParameter(s, "tag");
        Intrinsics.checkNotNullParameter(editable, "output");
        Intrinsics.checkNotNullParameter(xmlReader, "xmlReader");
        final Stack openTags = this.openTags;
        if (b) {
            // Tags without a style are still pushed, so that later closing tags pop the matching
            // entries.
            openTags.push(new OpenTag(s, editable.length(), (CharacterStyle) this.tagStyles.get(s)));
            final String userAgent = UserAgent.USER_AGENT;
            return;
        }
        // A closing tag with nothing open is ignored.
        if (!openTags.isEmpty()) {
            final OpenTag openTag2 = (OpenTag) openTags.pop();
            final int length = editable.length();
            final String userAgent = UserAgent.USER_AGENT;
            final CharacterStyle style = openTag2.style;
            if (style != null) {
                editable.setSpan(
                        CharacterStyle.wrap(style), openTag2.start, length, 33);
            }
        }
    }
}
