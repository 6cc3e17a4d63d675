package app.favorites;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.db.server.MpdUri;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Wraps {@link MpdUri} with the data of its row in the favorites table:
 * the row id, display name, display order and use count.
 */
public final class FavoritesItem {

    public long dbId;
    public final MpdUri uri;
    public Integer displayOrder;
    public String displayName;

    public long useCount;

    public FavoritesItem(MpdUri mUri) {
        // A null uri fails here with NullPointerException. setServerId and toString rely on uri
        // never being null.
        uri = Objects.requireNonNull(mUri);
    }

    /** Sets the uri's server id and rewrites the server segment of its path. */
    public void setServerId(long serverId) {
        // Changes the shared MpdUri instance in place.
        uri.serverId = serverId;
        String uriString = uri.uri.toString();
        // Every /server/<digits>/ segment is replaced; for example, "/server/3/queue" with
        // serverId 12 becomes "/server/12/queue". A path without such a segment stays as it is,
        // but serverId is still set.
        Pattern pattern = Pattern.compile("/server/\\d+/");
        String serverIdString = "/server/" + serverId + "/";
        String newValue = pattern.matcher(uriString).replaceAll(serverIdString);
        uri.uri = Uri.parse(newValue);
    }

    @NonNull
    @Override
    public String toString() {
        return "FavoritesItem{" +
                "mDbId=" + dbId +
                ", mServerId=" + uri.serverId +
                ", mUri=" + uri +
                ", mDisplayName='" + displayName + '\'' +
                ", mDisplayOrder=" + displayOrder +
                ", mMpdMeta=" + uri.type +
                ", mMpdObject=" + null +
                '}';
    }
}
