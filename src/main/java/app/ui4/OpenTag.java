package app.ui4;

/**
 * A tag SpanTagHandler has seen open: its name, where its content starts in the output, and the
 * style to give that content, or null for none.
 */
public final class OpenTag {
    public final String tag;
    public final int start;
    public final android.text.style.CharacterStyle style;

    public OpenTag(String tag, int start, android.text.style.CharacterStyle style) {
        this.tag = tag;
        this.start = start;
        this.style = style;
    }
}
