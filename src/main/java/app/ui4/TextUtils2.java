/*
 * String helpers for sorting, searching and splitting text. compareNullSafe orders strings with
 * the collator from collator() and puts null first. normalizeForSearch strips combining marks and
 * lowercases, so accented and plain spellings match. splitWords breaks text on whitespace and
 * drops empty pieces, and stripQuotes removes double quotes at both ends.
 */
package app.ui4;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public abstract class TextUtils2 {
    public static final Pattern DIACRITICS_PATTERN;

    static {
        // \p{M} matches Unicode mark characters, such as the combining accents that NFD splits
        // off.
        final Pattern compile = Pattern.compile("\\p{M}");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        DIACRITICS_PATTERN = compile;
    }

    public static final int compareNullSafe(final String s, final String s2) {
        // The same reference, including two nulls, compares equal before any collator is fetched.
        if (s == s2) return 0;
        if (s == null) return -1;
        if (s2 == null) return 1;
        return collator().compare(s, s2);
    }

    public static final Collator collator() {
        // A new Collator for the default locale is fetched on each call, and its strength is set
        // before it is returned.
        final Collator instance = Collator.getInstance();
        instance.setStrength(0);
        return instance;
    }

    /**
     * Returns the length of the longest element, or 0 when the iterable is empty; each element is
     * cast to String.
     */
    public static final int maxLength(final Iterable iterable) {
        int length = 0;
        for (final String s : (Iterable<String>) iterable) {
            if (s.length() > length) {
                length = s.length();
            }
        }
        return length;
    }

    public static String normalizeForSearch(final String s) {
        Intrinsics.checkNotNullParameter(s, "string");
        // NFD splits a letter such as é into its base letter plus a combining mark, which the next
        // step removes: "Café" becomes "cafe".
        final String normalize = Normalizer.normalize(s, Normalizer.Form.NFD);
        final String replaceAll = TextUtils2.DIACRITICS_PATTERN.matcher(normalize).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        final Locale default1 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(default1, "getDefault(...)");
        // Lowercasing uses the default locale, so the result can differ between locales.
        final String lowerCase = replaceAll.toLowerCase(default1);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    public static final ArrayList splitWords(final String s) {
        Intrinsics.checkNotNullParameter(s, "str");
        // Splits on runs of whitespace, so leading whitespace gives an empty first piece. Example:
        // " a  b " gives the pieces "", "a", "b", "".
        final Pattern compile = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        final Matcher matcher = compile.matcher(s);
        List list;
        if (!matcher.find()) {
            // With no whitespace, the whole string is one piece, even when it is empty.
            list = CollectionsKt.listOf(s.toString());
        } else {
            final ArrayList list2 = new ArrayList(10);
            int end = 0;
            do {
                list2.add(s.subSequence(end, matcher.start()).toString());
                end = matcher.end();
            } while (matcher.find());
            list2.add(s.subSequence(end, s.length()).toString());
            list = list2;
        }
        // Drop trailing empty entries
        Collection list2;
        trailing:
        {
            if (!list.isEmpty()) {
                // Walks back to the last non-empty piece and keeps everything up to it; if all
                // pieces are empty the result is the empty list. In the example the final "" is
                // dropped.
                final ListIterator listIterator = list.listIterator(list.size());
                while (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        list2 = CollectionsKt.take(list, listIterator.nextIndex() + 1);
                        break trailing;
                    }
                }
            }
            list2 = EmptyList.INSTANCE;
        }
        final String[] words = (String[]) list2.toArray(new String[0]);
        final ArrayList<String> list3 = new ArrayList<String>(words.length);
        // Each piece is trimmed, and pieces left empty, such as the leading "" of the example, are
        // skipped, giving ["a", "b"].
        for (String s2 : words) {
            int n = s2.length() - 1;
            int length = 0;
            int n2 = 0;
            // Trim characters up to ' ' from both ends
            while (length <= n) {
                int n3;
                // n2 stays 0 while the start index advances and becomes 1 at the first kept
                // character, after which the end index moves back instead.
                if (Intrinsics.compare(s2.charAt((n2 == 0) ? length : n), 32) <= 0) {
                    n3 = 1;
                } else {
                    n3 = 0;
                }
                if (n2 == 0) {
                    if (n3 == 0) {
                        n2 = 1;
                    } else {
                        ++length;
                    }
                } else {
                    if (n3 == 0) {
                        break;
                    }
                    --n;
                }
            }
            s2 = s2.subSequence(length, 1 + n).toString();
            if (s2.length() != 0) {
                list3.add(s2);
            }
        }
        return list3;
    }

    public static String stripQuotes(final String s) {
        // Null becomes the empty string, and an empty string is returned as it is.
        if (s == null) return "";
        int i = s.length();
        if (i != 0) {
            int j = 0;
            while (j < i) {
                // Skips leading '"' characters, then the second loop trims trailing ones, stopping
                // at j so that a string made only of quotes yields the empty string; for example,
                // ""ab" becomes ab.
                if (StringsKt.indexOf("\"", s.charAt(j), 0, false) == -1) {
                    break;
                }
                ++j;
            }
            while (i > j) {
                if (StringsKt.indexOf("\"", s.charAt(i - 1), 0, false) == -1) {
                    break;
                }
                --i;
            }
            String s2 = s.substring(j, i);
            Intrinsics.checkNotNullExpressionValue(s2, "substring(...)");
            return s2;
        }
        return s;
    }
}
