/*
 * Treats the whole search term as one phrase. The constructor trims it and lowercases it with the
 * default locale, and contains() is true when the text holds that phrase as a substring. For
 * example, "  Blue Moon " matches any text containing "blue moon".
 */
package app.ui4;

import android.content.Context;

import java.util.Locale;

import kotlin.text.StringsKt;
import app.ui.MiscUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MatchExactFilter extends SearchFilter {
    public final String term;

    public MatchExactFilter(String object) {
        super((String)object);
        Intrinsics.checkNotNullParameter(object, "searchTerm");
        object = StringsKt.trim((CharSequence) (String)object).toString();
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        object = ((String)object).toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(object, "toLowerCase(...)");
        this.term = object;
    }

    @Override
    public final String[] toArray() {
        return new String[]{this.term};
    }

    @Override
    public final boolean contains(String string) {
        Intrinsics.checkNotNullParameter(string, "text");
        // The check is case-sensitive, so capitals in the text never match the lowercased term.
        return StringsKt.contains(string, this.term, false);
    }

    @Override
    public final String getLabel(Context context) {
        return StringsKt.trim((CharSequence) this.term).toString();
    }

    @Override
    public final boolean equals(Object object) {
        block3: {
            block2: {
                if (this == object) break block2;
                if (object == null) break block3;
                Object object2 = object.getClass();
                // Compares the exact class, then the terms. Terms that differ only in case or
                // outer spaces compare equal, because both were normalized in the constructor.
                if (!MatchExactFilter.class.equals((Class)object2)) break block3;
                object = (MatchExactFilter)object;
                object2 = this.term;
                object = ((MatchExactFilter)object).term;
                if (!Intrinsics.areEqual(object2, object)) break block3;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.term.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        // A blank term trims to empty, so it counts as empty and contains() matches every text.
        boolean bl = this.term.length() == 0;
        return bl;
    }

    @Override
    public final String toString() {
        return MiscUtilsKt.concatThree("MatchExact { searchTerm = '", this.term, "' }");
    }
}
