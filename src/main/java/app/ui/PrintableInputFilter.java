package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class PrintableInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int unused, int unused2) {
        w7.i_2.e(source, "source");
        String obj = source.subSequence(start, end).toString();
        // Removes non-printable characters plus CR and LF. Without UNICODE_CHARACTER_CLASS,
        // \p{Print} covers ASCII only, so non-ASCII characters are dropped too.
        final Pattern pat = Pattern.compile("[^\\p{Print}]|[\r\n]");
        w7.i_2.d(pat, "compile(...)");
        w7.i_2.e(obj, "input");
        final String replaced = pat.matcher(obj).replaceAll("");
        w7.i_2.d(replaced, "replaceAll(...)");
        // The returned string, even if empty, replaces the inserted range. dest is never
        // consulted.
        return replaced;
    }
}
