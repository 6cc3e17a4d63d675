/*
 * Base of the search filters. It keeps the raw term as entered and by default turns the filter's
 * tokens into a Search command for one tag. EMPTY is a shared filter with no tokens.
 */
package app.ui4;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.server.Command;
import app.db.server.MpdTag;

public abstract class SearchFilter implements StringCollection {
    public static final EmptyFilter EMPTY;
    public final String rawTerm;

    public SearchFilter(String string) {
        Intrinsics.checkNotNullParameter(string, "rawTerm");
        this.rawTerm = string;
    }

    public abstract String getLabel(Context context);

    public Command toCommand(MpdTag mpdTag) {
        Intrinsics.checkNotNullParameter(mpdTag, "mpdTag");
        return new Command.Search(mpdTag, this.toArray());
    }

    static {
        EMPTY = new EmptyFilter("");
    }
}
