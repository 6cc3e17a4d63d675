/*
 * Strips unprintable characters and line breaks from text as it is typed or pasted into a field.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class PrintableInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int unused, int unused2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
        String obj = source.subSequence(start, end).toString();
        final Pattern pat = Pattern.compile("[^\\p{Print}]|[\r\n]");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pat, "compile(...)");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "input");
        // Java's \p{Print} covers printable ASCII only, so non-ASCII characters are dropped too.
        // Example: "a", tab, "b", newline, "é" becomes "ab".
        final String replaced = pat.matcher(obj).replaceAll("");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        return replaced;
    }
}
