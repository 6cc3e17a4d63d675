/*
 * A search filter with no terms. It matches every text, has an empty label and token array,
 * reports itself empty, and returns null from toCommand instead of building the base Search
 * command.
 */
package app.ui4;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.server.Command;
import app.db.server.MpdTag;

public final class EmptyFilter extends SearchFilter {
    @Override
    public final String[] toArray() {
        return new String[0];
    }

    @Override
    public final boolean contains(String string) {
        Intrinsics.checkNotNullParameter(string, "text");
        return true;
    }

    @Override
    public final String getLabel(Context context) {
        return "";
    }

    @Override
    public final Command toCommand(MpdTag mpdTag) {
        Intrinsics.checkNotNullParameter(mpdTag, "mpdTag");
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final String toString() {
        return "EmptyFilter()";
    }

    public EmptyFilter(String string) {
        super(string);
    }
}
