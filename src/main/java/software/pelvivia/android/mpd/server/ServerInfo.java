/*
 * Holds one server's connection, cache, streaming and usage settings as mutable fields, with
 * setters that normalize host and streaming values. copyFrom and the copy constructor duplicate
 * another instance through those setters. equals and hashCode use the same set of fields, so equal
 * instances hash alike. Display helpers build names and host:port strings, and isSameHost and
 * isSameEndpoint compare only the connection parts.
 */
package software.pelvivia.android.mpd.server;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.descriptor.CommonHelpers;

import java.util.EnumSet;
import java.util.Objects;

/**
 * Stored server settings. equals and hashCode cover every field except cacheFileId,
 * cacheCreationDuration and comment.
 */
public final class ServerInfo {

    public final ServerStats tagStats = new ServerStats();
    public long id = 0;
    public String name = "";
    /**
     * Kept non-null by setHost; equals, isSameHost and isValid call methods on it directly.
     */
    public String host = "";
    /**
     * Default port when none is set; isValid accepts 1 to 65535.
     */
    public int port = 6600;
    public String password = "";
    public String lastWifiNet = "";
    public long lastConnected = 0;
    public long lastUsed = 0;
    public boolean localCacheEnabled = false;
    public long created = 0;
    public long cacheUpdateTime = 0;
    public final Command.Stats.Data stats = new Command.Stats.Data();
    @Nullable public String allowedWifiId;
    public int cacheFileId = 0;
    public long cacheCreationDuration = 0;
    @Nullable public String httpStreamingHost;
    @Nullable public Integer httpStreamingPort;
    @Nullable public String httpStreamingPath;
    public boolean httpStreamingEnabled = false;
    @Nullable public String httpStreamingPlayer;
    @Nullable public String lastReplayGain;
    public String comment;
    /**
     * Version the server reported when last connected.
     */
    public String mpdVersion = "";
    /**
     * Filled from a comma-separated string by setDisabledTags; copyFrom gives each instance its
     * own set.
     */
    public EnumSet<TagType> disabledTags = EnumSet.noneOf(TagType.class);

    /**
     * Takes created from other instead of the current time.
     */
    public ServerInfo(@NonNull ServerInfo other) {
        copyFrom(other);
    }

    /**
     * A new instance is stamped with the current time, while copies keep the source's time.
     */
    public ServerInfo() {
        created = System.currentTimeMillis();
    }

    /**
     * Routes values through the setters: a null host becomes "", an empty streaming host or path
     * becomes null, and a streaming port below 1 becomes null. A null password becomes "".
     * localCacheEnabled is always reset to false and comment is not copied.
     */
    public final void copyFrom(@NonNull ServerInfo other) {
        id = other.id;
        name = other.name;
        setHost(other.host);
        port = other.port;
        String password = other.password;
        if (password == null) {
            password = "";
        }
        this.password = password;
        lastWifiNet = other.lastWifiNet;
        created = other.created;
        lastConnected = other.lastConnected;
        long cacheUpdateTime = other.cacheUpdateTime;
        if (this.cacheUpdateTime != cacheUpdateTime) {
            this.cacheUpdateTime = cacheUpdateTime;
        }
        lastUsed = other.lastUsed;
        allowedWifiId = other.allowedWifiId;
        stats.copyFrom(other.stats);
        tagStats.copyFrom(other.tagStats);
        // Because localCacheEnabled is reset, a copy of an instance where it is true does not
        // equal its source.
        localCacheEnabled = false;
        cacheFileId = other.cacheFileId;
        cacheCreationDuration = other.cacheCreationDuration;
        setHttpStreamingHost(other.httpStreamingHost);
        setHttpStreamingPort(other.httpStreamingPort);
        setHttpStreamingPath(other.httpStreamingPath);
        httpStreamingEnabled = other.httpStreamingEnabled;
        httpStreamingPlayer = other.httpStreamingPlayer;
        lastReplayGain = other.lastReplayGain;
        mpdVersion = other.mpdVersion;
        // EnumSet.copyOf on an EnumSet works even when the set is empty. The result is a separate
        // set, so later edits to either side do not reach the other.
        disabledTags = EnumSet.copyOf(EnumSet.copyOf(EnumSet.copyOf(other.disabledTags)));
    }

    public final String getDisplayName() {
        // A null or empty name falls back to the address: name "" with host "box" and port 6600
        // gives "MPD @ box:6600".
        if (TextUtils.isEmpty(name)) {
            return formatAddress(port, host);
        }
        return name;
    }

    public final String getServerAddress() {
        // Same text as getHostAndPort, such as "box:6600".
        return host + ':' + port;
    }

    public final boolean isValid() {
        // Requires a non-empty host and a port from 1 to 65535. It relies on host being non-null,
        // as setHost keeps it.
        return !host.isEmpty() && port > 0 && port <= 65535;
    }

    /**
     * The compared fields match those in hashCode; mpdVersion, cacheFileId, cacheCreationDuration
     * and comment are left out of both.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only exact ServerInfo instances are compared, and the cheap primitive fields are checked
        // before the objects.
        if (other != null && ServerInfo.class == other.getClass()) {
            ServerInfo that = (ServerInfo) other;
            if (id != that.id) {
                return false;
            }
            if (port != that.port) {
                return false;
            }
            if (lastConnected != that.lastConnected) {
                return false;
            }
            if (lastUsed != that.lastUsed) {
                return false;
            }
            if (localCacheEnabled != that.localCacheEnabled) {
                return false;
            }
            if (created != that.created) {
                return false;
            }
            if (cacheUpdateTime != that.cacheUpdateTime) {
                return false;
            }
            if (!Objects.equals(httpStreamingPort, that.httpStreamingPort)) {
                return false;
            }
            if (httpStreamingEnabled != that.httpStreamingEnabled) {
                return false;
            }
            if (!tagStats.equals(that.tagStats)) {
                return false;
            }
            if (!Objects.equals(name, that.name)) {
                return false;
            }
            // Plain equals, so host must not be null.
            if (!host.equals(that.host)) {
                return false;
            }
            if (!Objects.equals(password, that.password)) {
                return false;
            }
            if (!Objects.equals(lastWifiNet, that.lastWifiNet)) {
                return false;
            }
            if (!stats.equals(that.stats)) {
                return false;
            }
            if (!Objects.equals(allowedWifiId, that.allowedWifiId)) {
                return false;
            }
            if (!Objects.equals(httpStreamingHost, that.httpStreamingHost)) {
                return false;
            }
            if (!Objects.equals(httpStreamingPath, that.httpStreamingPath)) {
                return false;
            }
            if (!Objects.equals(httpStreamingPlayer, that.httpStreamingPlayer)) {
                return false;
            }
            if (!Objects.equals(lastReplayGain, that.lastReplayGain)) {
                return false;
            }
            return disabledTags.equals(that.disabledTags);
        }
        return false;
    }

    public final boolean isSameHost(@NonNull ServerInfo other) {
        // Plain host.equals, with the same non-null host rule as equals; password and the Wi-Fi
        // restriction are ignored.
        return port == other.port && host.equals(other.host);
    }

    public final boolean isSameEndpoint(@NonNull ServerInfo other) {
        // Also requires the same password and allowedWifiId; TextUtils.equals treats two nulls as
        // equal.
        return TextUtils.equals(host, other.host) && port == other.port && TextUtils.equals(password, other.password) && TextUtils.equals(allowedWifiId, other.allowedWifiId);
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int as value ^ (value >>> 32), as in Long.hashCode. For
        // example, id 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, which casts to 0. A null optional
        // field adds 0.
        int result = tagStats.hashCode() * 31;
        result = (result + (int) (id ^ (id >>> 32))) * 31;
        result = CommonHelpers.hashCombine(name, result, 31);
        result = (CommonHelpers.hashCombine(host, result, 31) + port) * 31;
        result = CommonHelpers.hashCombine(password, result, 31);
        result = (result + (lastWifiNet != null ? lastWifiNet.hashCode() : 0)) * 31;
        result = (result + (int) (lastConnected ^ (lastConnected >>> 32))) * 31;
        result = (result + (int) (lastUsed ^ (lastUsed >>> 32))) * 31;
        result = (result + (localCacheEnabled ? 1 : 0)) * 31;
        result = (result + (int) (created ^ (created >>> 32))) * 31;
        result = (result + (int) (cacheUpdateTime ^ (cacheUpdateTime >>> 32))) * 31;
        result = (result + stats.hashCode()) * 31;
        result = (result + (allowedWifiId != null ? allowedWifiId.hashCode() : 0)) * 31;
        result = (result + (httpStreamingHost != null ? httpStreamingHost.hashCode() : 0)) * 31;
        result = (result + (httpStreamingPort != null ? httpStreamingPort : 0)) * 31;
        result = (result + (httpStreamingPath != null ? httpStreamingPath.hashCode() : 0)) * 31;
        result = (result + (httpStreamingEnabled ? 1 : 0)) * 31;
        result = (result + (httpStreamingPlayer != null ? httpStreamingPlayer.hashCode() : 0)) * 31;
        result = (result + (lastReplayGain != null ? lastReplayGain.hashCode() : 0)) * 31;
        return disabledTags.hashCode() + result;
    }

    @NonNull
    @Override
    public final String toString() {
        // Lists most fields, but not tagStats, mpdVersion, disabledTags or comment.
        StringBuilder builder = new StringBuilder();
        builder.append("MpdServerInfo"+ '{');
        builder.append("id=" + id);
        builder.append(", name='" + name + '\'');
        builder.append(", host='" + host + '\'');
        builder.append(", port=" + port);
        builder.append(", password='" + password + '\'');
        builder.append(", lastWifiNet='" + lastWifiNet + '\'');
        builder.append(", lastConnected=" + lastConnected);
        builder.append(", lastUsed=" + lastUsed);
        builder.append(", localCacheEnabled=" + localCacheEnabled);
        builder.append(", created=" + created);
        builder.append(", cacheUpdateTime=" + cacheUpdateTime);
        builder.append(", stats=" + stats);
        builder.append(", allowedWifiId='" + allowedWifiId + '\'');
        builder.append(", cacheFileId=" + cacheFileId);
        builder.append(", cacheCreationDuration=" + cacheCreationDuration);
        builder.append(", httpStreamingHost='" + httpStreamingHost + '\'');
        builder.append(", httpStreamingPort=" + httpStreamingPort);
        builder.append(", httpStreamingPath='" + httpStreamingPath + '\'');
        builder.append(", httpStreamingEnabled=" + httpStreamingEnabled);
        builder.append(", httpStreamingPlayer='" + httpStreamingPlayer + '\'');
        builder.append(", lastReplayGain=" + lastReplayGain);
        builder.append('}');
        return builder.toString();
    }

    public final String getHostAndPort() {
        return host + ':' + port;
    }

    public final void setDisabledTags(String tags) {
        // The set is cleared first, so null or an empty string leaves no tags disabled.
        disabledTags.clear();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // Tokens must match TagType constant names exactly, since valueOf neither trims nor
        // ignores case. A bad token, such as the empty one from ",A", is logged and skipped while
        // the rest still apply.
        for (String token : tags.split(",")) {
            try {
                disabledTags.add(TagType.valueOf(token));
            } catch (Exception e) {
                Log.e("a2", "invalid tag from disabled tags string: " + token);
            }
        }
    }

    public final void setHost(String value) {
        host = value != null ? value : "";
    }

    public final void setHttpStreamingHost(String value) {
        httpStreamingHost = !TextUtils.isEmpty(value) ? value : null;
    }

    public final void setHttpStreamingPort(Integer value) {
        // Zero and negative ports become null; no upper bound is checked here.
        httpStreamingPort = value != null && value >= 1 ? value : null;
    }

    public final void setHttpStreamingPath(String httpStreamingPath) {
        this.httpStreamingPath = !TextUtils.isEmpty(httpStreamingPath) ?  httpStreamingPath : null;
    }

    /**
     * Port comes first in the parameter list. A null host prints as empty, so port 6600 gives "MPD
     * @ :6600".
     */
    public static String formatAddress(int port, String host) {
        StringBuilder hostBuilder = new StringBuilder();
        String hostStr = host != null ? host : "";
        hostBuilder.append(hostStr + ":" + port);
        StringBuilder builder = new StringBuilder();
        builder.append("MPD @ ");
        builder.append(hostBuilder);
        return builder.toString();
    }
}
