/*
 * Input filter that lets through only ASCII letters, converted to upper case, and drops every
 * other character.
 */
package app.radio.list;

import android.text.InputFilter;
import android.text.Spanned;

public final class UppercaseInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
        // Returning null tells Android to keep the edit unchanged, which covers deletions where
        // start equals end.
        if (source != null && start != end) {
            StringBuilder sb = new StringBuilder();
            // Keep only ASCII letters, converted to upper case
            while (start < end) {
                char c = source.charAt(start);
                // The brace follows 'z' and the bracket follows 'Z', so the tests match a–z and
                // A–Z; for example, typing "ab1C" inserts "ABC".
                if (('a' <= c && c < '{') || ('A' <= c && c < '[')) {
                    sb.append(Character.toUpperCase(c));
                }
                start++;
            }
            return sb;
        }
        return null;
    }
}
