/*
 * Parses and rebuilds the app's content URIs for MPD servers, tags and items. The Uri constructor
 * walks the path segments once and fills the public fields: server id, outer and inner tag, ids or
 * names, and list or item meta. Any failure is stored in parseError instead of being thrown, and
 * the other methods then read those fields. isValid, hasName and isComplete judge the parsed
 * result, while canonicalize and keepTypeParams build new MpdUri objects from it. equals, hashCode
 * and toString all ignore the query string, so URIs that differ only in their query parameters
 * compare equal.
 */
package app.db.server;

import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.CatchAllItem;
import software.pelvivia.android.mpd.data.CatchAllList;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdItemObject;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerUtils;

public final class MpdUri {
    public static final int NONE = 0;

    /**
     * The type named by the URI. It stays any when no type was parsed, and isValid rejects that
     * for item URIs.
     */
    public app.db.server.MpdTag type;
    /**
     * Outer item id from an id segment. It is -1 when none was given, including when the item was
     * addressed by name.
     */
    public long itemId;
    /**
     * Secondary id, taken either from the id segment after an inner tag or from the id/innerId
     * form that has no inner tag. It is -1 when absent.
     */
    public long secondaryId;
    public Uri uri;
    /**
     * True for list URIs: the bare server root, a type URI, or a tag path of three or six
     * segments. False for single-item paths.
     */
    public boolean isMeta;
    /**
     * Set once segment 2 parsed as a tag, so the URI points into a tag's items rather than at a
     * server or a type.
     */
    public boolean isItemUri;
    public long serverId;
    public ListItemType meta;
    public MpdTag serverType;
    public MpdName mpdName;
    public boolean hasInner;
    public MpdTag innerType;
    public MpdName innerMpdName;
    /**
     * Holds the first failure during construction. Fields set before it stay filled, so callers
     * check isValid before trusting them.
     */
    public Throwable parseError;

    public MpdUri(String uriStr) {
        this(Uri.parse(uriStr));
    }

    public static final MpdUri fromItem(MpdItemObject mpdItemObject) {
        Uri uri = MpdUris.objectUriBuilder(mpdItemObject, mpdItemObject.isByName()).build();
        return new MpdUri(uri);
    }

    /**
     * Copies this URI's query parameters onto builder. Parameter names come from a set, so a
     * repeated parameter is copied once, with its first value only.
     */
    public final void appendQueryParams(Uri.Builder builder) {
        for (String s : uri.getQueryParameterNames()) {
            builder.appendQueryParameter(s, uri.getQueryParameter(s));
        }
    }

    /**
     * Builds a copy whose query keeps only the parameters listed as sub items of the innermost
     * tag's item meta: the inner tag when present, else the outer one. With no tag at all it
     * returns this unchanged, and listed parameters missing from the query are skipped.
     */
    public final MpdUri keepTypeParams() {
        Uri.Builder query = uri.buildUpon().clearQuery();
        MpdTag mpdTag;
        if (hasInner) {
            mpdTag = innerType;
        } else {
            mpdTag = serverType;
        }
        if (mpdTag == null) {
            return this;
        }
        List<String> subItems = mpdTag.getItemMeta().getSubItems();
        if (subItems != null) {
            for (String s : subItems) {
                String queryParameter = uri.getQueryParameter(s);
                if (queryParameter != null) {
                    query.appendQueryParameter(s, queryParameter);
                }
            }
        }
        return new MpdUri(query.build());
    }

    /**
     * Never returns null: a URI with no parsed outer name yields a fresh MpdName.
     */
    public final MpdName getMpdName() {
        MpdName mpdName = this.mpdName;
        return mpdName == null ? new MpdName() : mpdName;
    }

    /**
     * Drops the inner part of a nested URI and points at the outer item. For example,
     * server/3/<tag>/id/7/<innerTag>?x=1 becomes server/3/<the tag's item type>/id/7?x=1. Without
     * a valid id it uses the canonical outer name instead, and non-nested URIs come back as this.
     */
    public final MpdUri canonicalize() {
        if (hasInner) {
            MpdTag serverType = this.serverType;
            if (serverType != null) {
                long itemId = this.itemId;
                if (MpdUris.isValidId(itemId)) {
                    long serverId = this.serverId;
                    ListItemType listItemType = serverType.getItemMeta();
                    Uri.Builder builder = MpdUris.serverUriBuilder(serverId)
                            .appendEncodedPath(listItemType.mpdType.name())
                            .appendEncodedPath("id")
                            .appendPath(String.valueOf(itemId));
                    appendQueryParams(builder);
                    return new MpdUri(builder.build());
                }
                if (hasName()) {
                    long serverId = this.serverId;
                    ListItemType listItemType = serverType.getItemMeta();
                    String canonicalName = getMpdName().toCanonicalName();
                    Uri.Builder builder = MpdUris.nameUriBuilder(serverId, listItemType, canonicalName);
                    appendQueryParams(builder);
                    return new MpdUri(builder.build());
                }
            }
        }
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the query-stripped forms, matching what hashCode hashes.
        return o instanceof MpdUri && MpdUris.stripQuery(((MpdUri) o).uri).equals(MpdUris.stripQuery(uri));
    }

    /**
     * A non-meta URI counts as named only with a non-empty outer name.
     */
    public final boolean hasName() {
        if (!isMeta) {
            MpdName mpdName = this.mpdName;
            if (mpdName == null || mpdName.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public final boolean isSearch() {
        return type == app.db.server.MpdTag.search;
    }

    /**
     * True when invalid or not a list URI, so valid item URIs and server/serverId URIs still count
     * as incomplete.
     */
    public final boolean isIncomplete() {
        return !isValid() || !isMeta;
    }

    /**
     * Valid and named, as a favourite must be; meta URIs always count as named.
     */
    public final boolean isComplete() {
        return isValid() && hasName();
    }

    @Override
    public final int hashCode() {
        return MpdUris.stripQuery(uri).hashCode();
    }

    /**
     * Any stored parseError makes the URI invalid. Item URIs also need a meta and a type other
     * than any, and nested single-item URIs need a secondaryId that is either -1 or valid.
     * Non-item, non-meta URIs (server/serverId) need a server id that ServerUtils accepts.
     */
    public final boolean isValid() {
        if (parseError == null) {
            if (isItemUri) {
                if (meta == null || type == app.db.server.MpdTag.any) {
                    return false;
                }
                if (hasInner || !isMeta) {
                    long itemId = this.itemId;
                    if (MpdUris.isValidId(itemId) && !MpdUris.isValidId(itemId)) {
                        return false;
                    }
                }
                if (hasInner && !isMeta) {
                    long secondaryId = this.secondaryId;
                    if (secondaryId != -1L && !MpdUris.isValidId(secondaryId)) {
                        return false;
                    }
                }
            } else if (!isMeta && !ServerUtils.isValidId(serverId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts a numeric id or, failing that, a server name looked up in the app's server list.
     * Returns 0 when neither works, and logs that instead of throwing.
     */
    public final long parseServerId(String s) {
        long l;
        try {
            // Long.parseLong also accepts negative values, and they are returned as they are. Only
            // a result of 0 is logged.
            l = Long.parseLong(s);
        } catch (NumberFormatException ex) {
            // not numeric: look the server up by its name
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            ServerInfo serverInfo = app.getServerData().findByName(s);
            if (serverInfo != null) {
                l = serverInfo.id;
            } else {
                l = 0L;
            }
        } catch (Exception ex) {
            l = 0L;
        }
        if (l == 0L) {
            // Printing this shows the stripped uri, which the constructor assigns before it calls
            // this method.
            Log.e("t", "failed to parse server id from: \"" + this + "\"");
        }
        return l;
    }

    /**
     * When no meta was parsed, incomplete URIs fall back to CatchAllItem.meta and the rest to
     * CatchAllList.meta. The bare server root, for example, is valid and meta, so it gets
     * CatchAllList.meta.
     */
    public final ListItemType getMeta() {
        ListItemType meta = this.meta;
        if (meta == null) {
            if (isIncomplete()) {
                return CatchAllItem.meta;
            }
            meta = CatchAllList.meta;
        }
        return meta;
    }

    @Override
    public final String toString() {
        return MpdUris.stripQuery(uri);
    }

    /*
     * Accepted path layout:
     * server[/serverId[/tag[/(id|name)/value[/innerTag[/(id|name)/value]]]]]
     * or server/serverId/type, or server/serverId/tag/(id|name)/value/id/innerId.
     * Parse failures are kept in parseError instead of being thrown.
     */
    public MpdUri(Uri uri) {
        // Kept because the segment "track" is mapped to it by hand at both tag positions.
        MpdTag track = MpdTag.track;
        // These defaults (type any, both ids -1) mean "not given" and remain if parsing stops
        // early.
        this.type = app.db.server.MpdTag.any;
        this.itemId = -1L;
        this.secondaryId = -1L;
        this.uri = uri;
        try {
            // The authority must match exactly; any other URI is rejected before the path is read.
            if (!"software.pelvivia.android.mpd.data".equals(uri.getAuthority())) {
                String s = uri.getAuthority() + " is not valid";
                throw new IllegalMpdUriException("Invalid authority", s, null);
            }
            List<String> l = uri.getPathSegments();
            int size = l.size();
            // Segment counts: 1 for server, 2 with a server id, 3 with a tag, 5 with an outer id
            // or name, 6 with an inner tag, and 7 to 8 with the values that follow it.
            if (size < 1 || size > 8) {
                String s = String.format(Locale.ENGLISH, "Invalid path: expected %d-%d parts:",
                        Arrays.copyOf(new Object[]{1, 8}, 2));
                throw new IllegalMpdUriException(uri, s);
            }
            if (!"server".equals(l.get(0))) {
                throw new IllegalMpdUriException(uri, "Invalid path: must start with \"server\"");
            }
            // The bare "server" path is a list URI, not an item.
            if (size == 1) {
                this.isMeta = true;
                this.isItemUri = false;
                return;
            }
            try {
                // parseServerId reports failure by returning 0 and logging, not by throwing.
                serverId = this.parseServerId(l.get(1));
            } catch (Exception ex) {
                String s = "Failed to parse server id: \"" + l.get(1) + "\"";
                throw new IllegalMpdUriException(uri, s, ex);
            }
            // A server/serverId URI keeps isMeta false as well as isItemUri false.
            if (size == 2) {
                this.isItemUri = false;
                return;
            }
            String s = l.get(2);
            MpdTag tag;
            try {
                // The segment "track" stands for MpdTag.track. Any other segment must match an MpdTag
                // constant exactly.
                if (s.equals("track")) {
                    tag = track;
                } else {
                    tag = MpdTag.valueOf(s);
                }
            } catch (Exception ex) {
                tag = null;
            }
            // Not a tag, so the segment must name a type (app.db.server.MpdTag). A type URI allows
            // nothing after it.
            if (tag == null) {
                app.db.server.MpdTag uriType;
                try {
                    uriType = app.db.server.MpdTag.valueOf(s);
                } catch (Exception ex) {
                    uriType = null;
                }
                if (uriType == null) {
                    throw new IllegalMpdUriException(uri, "Invalid part, expected mpd tag: ".concat(s), new Throwable());
                }
                if (size - 1 > 2) {
                    throw new IllegalMpdUriException(uri, "Too many uri parts: for ".concat(s), new Throwable());
                }
                this.isItemUri = false;
                this.isMeta = true;
                this.meta = app.db.server.MpdTag.valueOf(s).getListMeta();
                this.type = app.db.server.MpdTag.valueOf(s);
            } else {
                this.serverType = tag;
                this.isItemUri = true;
                // After the tag, segment 3 must be "id" or "name" and segment 4 its value. A
                // four-segment path that ends in "id" or "name" is rejected.
                if (size > 3) {
                    String part = l.get(3);
                    if ((!"id".equals(part) && !"name".equals(part)) || size < 5) {
                        throw new IllegalMpdUriException(uri, "Expecting [name|id] followed by [string|number]");
                    }
                    if ("id".equals(part)) {
                        long itemId;
                        try {
                            // A non-numeric id becomes -1, so it fails the isValidId check below
                            // with the same message as a rejected number.
                            itemId = Long.parseLong(l.get(4));
                        } catch (Exception ex) {
                            itemId = -1L;
                        }
                        this.itemId = itemId;
                        if (!MpdUris.isValidId(itemId)) {
                            String message = "Invalid id, expected positive integer: " + l.get(4);
                            throw new IllegalMpdUriException(uri, message, new Throwable());
                        }
                    } else {
                        // Segments from getPathSegments are already decoded. An empty MpdName is
                        // an error.
                        MpdName mpdName = new MpdName(l.get(4));
                        if (mpdName.isEmpty()) {
                            throw new IllegalMpdUriException(uri, "Invalid uri: mpd name is empty");
                        }
                        this.mpdName = mpdName;
                    }
                }
                String typeName;
                // Segment 5 is either an inner tag, with its own id or name at 6 and 7, or the
                // literal "id" with a secondary id for the outer item at 6.
                if (size >= 6) {
                    String inner = l.get(5);
                    MpdTag innerTag;
                    try {
                        if (inner.equals("track")) {
                            innerTag = track;
                        } else {
                            innerTag = MpdTag.valueOf(inner);
                        }
                    } catch (Exception ex) {
                        innerTag = null;
                    }
                    if (innerTag != null) {
                        this.hasInner = true;
                        this.innerType = innerTag;
                        if (size >= 7) {
                            String innerPart = l.get(6);
                            if ((!"id".equals(innerPart) && !"name".equals(innerPart)) || size < 8) {
                                throw new IllegalMpdUriException(uri, "Expecting [name|id] followed by [string|number]");
                            }
                            if ("id".equals(innerPart)) {
                                long secondaryId;
                                try {
                                    secondaryId = Long.parseLong(l.get(7));
                                } catch (Exception ex) {
                                    secondaryId = -1L;
                                }
                                this.secondaryId = secondaryId;
                                if (!MpdUris.isValidId(secondaryId)) {
                                    String message = "Invalid id, expected positive integer: " + l.get(7);
                                    throw new IllegalMpdUriException(uri, message, new Throwable());
                                }
                            } else {
                                MpdName innerName = new MpdName(l.get(7));
                                if (innerName.isEmpty()) {
                                    throw new IllegalMpdUriException(uri, "Invalid mpd name: " + l.get(7));
                                }
                                this.innerMpdName = innerName;
                            }
                        }
                        // In nested URIs the inner tag names the type, so meta and type describe
                        // the inner items.
                        typeName = inner;
                    } else {
                        if (!inner.equals("id")) {
                            String message = "Invalid inner part, expected id or mpd tag: ".concat(inner);
                            throw new IllegalMpdUriException(uri, message, new Throwable());
                        }
                        long secondaryId;
                        try {
                            secondaryId = Long.parseLong(l.get(6));
                        } catch (Exception ex) {
                            secondaryId = -1L;
                        }
                        this.secondaryId = secondaryId;
                        if (!MpdUris.isValidId(secondaryId)) {
                            String message = "Invalid id, expected positive integer: " + l.get(6);
                            throw new IllegalMpdUriException(uri, message, new Throwable());
                        }
                        // The id/innerId form keeps the outer tag as the type.
                        typeName = s;
                    }
                } else {
                    typeName = s;
                }
                // Three segments list a tag's items and six list an inner tag's items under one
                // outer item; other lengths point at one item. Example: server/2/<tag>/id/5 has
                // five segments, so meta becomes the type's item meta.
                boolean isMeta = size == 3 || size == 6;
                this.isMeta = isMeta;
                try {
                    app.db.server.MpdTag uriType = app.db.server.MpdTag.valueOf(typeName);
                    this.meta = isMeta ? uriType.getListMeta() : uriType.getItemMeta();
                    this.type = app.db.server.MpdTag.valueOf(typeName);
                } catch (Exception ex) {
                    // typeName must also be a type (app.db.server.MpdTag) constant, even though it
                    // already parsed as a tag.
                    throw new IllegalMpdUriException(uri, "Not a MpdMeta type: ".concat(typeName), ex);
                }
            }
        } catch (Throwable ex) {
            // Catching Throwable keeps every parse failure inside the constructor. The log prints
            // the full uri, query included.
            this.parseError = ex;
            Log.e("t", "Constructed an invalid uri: " + uri, this.parseError);
        }
    }
}
