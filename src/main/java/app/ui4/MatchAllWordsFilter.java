/*
 * Builds the normalized word array once in the constructor and answers every other call from it.
 * Because the array is sorted, terms with the same words in a different order or spacing, such as
 * "Foo  bar" and "bar foo", give equal filters with equal hash codes and labels.
 */
package app.ui4;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;

/**
 * The search term is split into lowercased, sorted words. contains() is true when every word
 * occurs in the text.
 */
public final class MatchAllWordsFilter extends SearchFilter {
    public static final Regex WHITESPACE;
    public final String[] tokens;

    public MatchAllWordsFilter(String string) {
        super(string);
        Intrinsics.checkNotNullParameter(string, "searchTerm");
        CharSequence charSequence = StringsKt.trim((CharSequence) string).toString();
        Regex regex = WHITESPACE;
        regex.getClass();
        Intrinsics.checkNotNullParameter(charSequence, "input");
        // n marks where the next word starts. Each match closes the word before it and moves n
        // past the whitespace.
        int n = 0;
        // Split the trimmed term on runs of whitespace
        Matcher matcher = regex.toPattern().matcher(charSequence);
        Collection collection;
        // With no whitespace left after trimming, the whole term is one word. An empty or blank
        // term therefore becomes a single empty word, so isEmpty() is false and contains() is true
        // for any text.
        if (!matcher.find()) {
            collection = CollectionsKt.listOf(charSequence.toString());
        } else {
            ArrayList list = new ArrayList<>(10);
            do {
                list.add(charSequence.subSequence(n, matcher.start()).toString());
                n = matcher.end();
            } while (matcher.find());
            list.add(charSequence.subSequence(n, charSequence.length()).toString());
            collection = list;
        }
        this.tokens = (String[]) collection.toArray(new String[0]);
        int n2 = this.tokens.length;
        int n3 = 0;
        while (n3 < n2) {
            String token = this.tokens[n3];
            Intrinsics.checkNotNullExpressionValue(token, "get(...)");
            String trimmed = StringsKt.trim((CharSequence) token).toString();
            // Only non-empty words are lowercased. An empty word can come only from a blank term,
            // and it stays as it is.
            if (trimmed.length() > 0) {
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String lowered = trimmed.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowered, "toLowerCase(...)");
                this.tokens[n3] = lowered;
            }
            ++n3;
        }
        // Sorting runs after lowercasing, so the order is by lowercased text. For example, "  Foo
        // Bar baz " ends as [bar, baz, foo].
        Arrays.sort(this.tokens);
    }

    @Override
    public final String[] toArray() {
        return this.tokens;
    }

    @Override
    public final boolean contains(String string) {
        block2: {
            Intrinsics.checkNotNullParameter(string, "text");
            for (String string2 : this.tokens) {
                String string3 = string2;
                // The search is case-sensitive against the lowercased words, so "Foo" in the text
                // does not satisfy the word "foo".
                if (StringsKt.contains(string, string3, false)) continue;
                break block2;
            }
            return true;
        }
        return false;
    }

    @Override
    public final String getLabel(Context context) {
        String separator = context.getString(R.string.search_term_tokens_separator);
        Intrinsics.checkNotNullExpressionValue(separator, "getString(...)");
        // Joins all the words with the localized separator. A limit of -1 means no truncation, so
        // the "..." marker is never added.
        return ArraysKt.joinToString(this.tokens, separator, "", "", -1, "...", null);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires the exact class, not a subclass, before comparing the word arrays element by
        // element.
        if (object != null && MatchAllWordsFilter.class.equals(object.getClass())) {
            MatchAllWordsFilter other = (MatchAllWordsFilter) object;
            return Arrays.equals(this.tokens, other.tokens);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.tokens);
    }

    @Override
    public final boolean isEmpty() {
        boolean bl = this.tokens.length == 0;
        return bl;
    }

    @Override
    public final String toString() {
        String string = Arrays.toString(this.tokens);
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return "MatchAllWords { words = " + string + " }";
    }

    static {
        WHITESPACE = new Regex("\\s+");
    }
}
