/*
 * Holds the shortened path under which a favorite is stored. The path is either given directly or
 * derived from a full MpdUri by normalizing its query and removing the content-provider server
 * prefix. toString returns that path, so the object can be used wherever its text form is
 * expected.
 */
package app.db.server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FavoriteUri {
    public final String path;

    public FavoriteUri(String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
    }

    // Keeps only the part of the uri that follows the server prefix.
    public FavoriteUri(MpdUri mpdUri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
        // The pattern is anchored at the start and removes the scheme, the authority, the server
        // segment, the numeric server id and its trailing slash, so a uri ending in
        // server/12/ARTIST/name/X keeps only ARTIST/name/X. A uri without this prefix is kept
        // whole.
        Pattern pattern = Pattern.compile("^content://software.pelvivia.android.mpd.data/server/[0-9]+/");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        // The query is sorted first, so two uris that differ only in parameter order shorten to
        // the same path.
        String stripped = MpdUris.stripQuery(mpdUri.uri);
        Matcher matcher = pattern.matcher(stripped);
        String shortened = matcher.replaceAll("");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(shortened, "replaceAll(...)");
        kotlin.text.StringsKt.trimMargin("Favorite uri shortening converted from: \n                |" + mpdUri + "\n                |to:\n                |" + shortened + "\n            ", "|");
        this.path = shortened;
    }

    @Override
    public final String toString() {
        return this.path;
    }
}
