/*
 * Static helpers that build content uris for MPD data. Every uri is rooted at
 * FavoritesUris.CONTENT_URI followed by a server segment and a server id. Then come a type
 * segment, then either name/<name> or id/<dbId>, and optionally a tag segment and the source
 * object's query parameters. The builder methods return an open Uri.Builder so callers can append
 * more, while the uri methods build the result and wrap it in MpdUri. The class also holds the
 * schema migration instances and the query-normalizing helper used by FavoriteUri.
 */
package app.db.server;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;

public abstract class MpdUris {
    /**
     * Each migration carries a case number that picks its SQL in SchemaMigration.migrate, and 0, 1
     * and 2 match its three branches.
     */
    public static final SchemaMigration MIGRATION_13_14 = new SchemaMigration(13, 14, 0);
    public static final SchemaMigration MIGRATION_16_17 = new SchemaMigration(16, 17, 1);
    public static final SchemaMigration MIGRATION_17_18 = new SchemaMigration(17, 18, 2);

    /**
     * Only strictly positive ids count as valid, so 0 and negative values are treated as unset.
     */
    public static final boolean isValidId(long id) {
        return id > 0;
    }

    // Rebuilds the uri with its query parameters re-added in a stable order.
    public static final String stripQuery(Uri uri) {
        // Scheme, authority, path and fragment are kept from the original; only the query is
        // rebuilt.
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(queryParameterNames, "getQueryParameterNames(...)");
        // Names are sorted, so ?b=2&a=1 becomes ?a=1&b=2. A repeated name keeps only its first
        // value, because getQueryParameter returns one value per name.
        Iterator<String> it = ((List<String>) kotlin.collections.CollectionsKt.sorted(queryParameterNames)).iterator();
        while (it.hasNext()) {
            String parameterName = it.next();
            builder.appendQueryParameter(parameterName, uri.getQueryParameter(parameterName));
        }
        String result = builder.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static Uri.Builder nameUriBuilder(long serverId, ListItemType meta, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(meta, "meta");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        // appendPath encodes the name while the fixed segments go in as-is, so a name containing a
        // slash stays one segment; for example, AC/DC becomes AC%2FDC.
        Uri.Builder builder = serverUriBuilder(serverId).appendEncodedPath(meta.mpdType.name()).appendEncodedPath("name").appendPath(name);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(builder, "appendPath(...)");
        return builder;
    }

    public static Uri.Builder objectUriBuilder(MpdObject mpdObject, boolean byName) {
        Uri.Builder builder = serverUriBuilder(mpdObject.getServerId()).appendEncodedPath(mpdObject.getdMeta().mpdType.name());
        if (byName) {
            builder.appendEncodedPath("name").appendPath(mpdObject.getByNameUriPart());
        } else {
            // The database id is written in decimal with no encoding.
            builder.appendEncodedPath("id").appendEncodedPath(String.valueOf(mpdObject.getDbId()));
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(builder);
        return builder;
    }

    public static Uri.Builder serverUriBuilder(long serverId) {
        // The server id is not validated, so 0 or a negative id still yields a uri.
        Uri.Builder builder = FavoritesUris.CONTENT_URI.buildUpon().appendEncodedPath("server").appendEncodedPath(String.valueOf(serverId));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(builder, "appendEncodedPath(...)");
        return builder;
    }

    public static MpdUri metaUri(long serverId, ListItemType meta) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(meta, "meta");
        Uri uri = serverUriBuilder(serverId).appendEncodedPath(meta.mpdType.name()).build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "build(...)");
        return new MpdUri(uri);
    }

    public static MpdUri nameUri(long serverId, ListItemType meta, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(meta, "meta");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        Uri uri = nameUriBuilder(serverId, meta, name).build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "build(...)");
        return new MpdUri(uri);
    }

    public static MpdUri objectUri(MpdObject mpdObject) {
        Uri.Builder builder = objectUriBuilder(mpdObject, true);
        // The by-name uri takes over the source object's query parameters.
        mpdObject.getUri().appendQueryParams(builder);
        Uri uri = builder.build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "build(...)");
        return new MpdUri(uri);
    }

    public static MpdUri serverUri(long serverId) {
        Uri uri = serverUriBuilder(serverId).build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "build(...)");
        return new MpdUri(uri);
    }

    public static MpdUri objectUriForMeta(MpdObject mpdObject, MpdTag mpdMeta) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdObject, "mpdObject");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdMeta, "mpdMeta");
        // Unlike objectUri, this method lets the object's own isByName choice pick the name or id
        // form before the tag segment is appended.
        Uri.Builder builder = objectUriBuilder(mpdObject, mpdObject.isByName()).appendEncodedPath(mpdMeta.name());
        MpdUri uri = mpdObject.getUri();
        kotlin.jvm.internal.Intrinsics.checkNotNull(builder);
        uri.appendQueryParams(builder);
        Uri builtUri = builder.build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(builtUri, "build(...)");
        return new MpdUri(builtUri);
    }
}
