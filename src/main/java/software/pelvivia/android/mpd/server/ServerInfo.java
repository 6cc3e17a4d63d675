package software.pelvivia.android.mpd.server;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.descriptor.CommonHelpers;

import java.util.EnumSet;
import java.util.Objects;

/**
 * Stored server settings. equals and hashCode cover every field except mCacheFileId,
 * mCacheCreationDuration and mComment.
 */
public final class ServerInfo {

    public final ServerStats mTags = new ServerStats();
    public long mId = 0;
    public String mName = "";
    public String mHost = "";
    /**
     * 6600 is the standard MPD port.
     */
    public int mPort = 6600;
    public String mPassword = "";
    public String mLastWifiNet = "";
    public long mLastConnected = 0;
    public long mLastUsed = 0;
    public boolean mLocalCacheEnabled = false;
    public long mCreated = 0;
    public long mCacheUpdateTime = 0;
    public final Command.Stats.Data mStats = new Command.Stats.Data();
    @Nullable public String mAllowedWifiId;
    public int mCacheFileId = 0;
    public long mCacheCreationDuration = 0;
    @Nullable public String mHttpStreamingHost;
    @Nullable public Integer mHttpStreamingPort;
    @Nullable public String mHttpStreamingPath;
    public boolean mHttpStreamingEnabled = false;
    @Nullable public String mHttpStreamingPlayer;
    @Nullable public String mLastReplayGain;
    public String mComment;
    public EnumSet<TagType> disabledTags = EnumSet.noneOf(TagType.class);

    /**
     * Takes mCreated from other instead of the current time.
     */
    public ServerInfo(@NonNull ServerInfo other) {
        copyFrom(other);
    }

    public ServerInfo() {
        mCreated = System.currentTimeMillis();
    }

    /**
     * Routes values through the setters: a null host becomes "", an empty streaming host or path
     * becomes null, and a streaming port below 1 becomes null. A null password becomes "".
     * mLocalCacheEnabled is always reset to false and mComment is not copied.
     */
    public final void copyFrom(@NonNull ServerInfo other) {
        mId = other.mId;
        mName = other.mName;
        setHost(other.mHost);
        mPort = other.mPort;
        String password = other.mPassword;
        if (password == null) {
            password = "";
        }
        mPassword = password;
        mLastWifiNet = other.mLastWifiNet;
        mCreated = other.mCreated;
        mLastConnected = other.mLastConnected;
        long cacheUpdateTime = other.mCacheUpdateTime;
        if (mCacheUpdateTime != cacheUpdateTime) {
            mCacheUpdateTime = cacheUpdateTime;
        }
        mLastUsed = other.mLastUsed;
        mAllowedWifiId = other.mAllowedWifiId;
        mStats.copyFrom(other.mStats);
        mTags.copyFrom(other.mTags);
        mLocalCacheEnabled = false;
        mCacheFileId = other.mCacheFileId;
        mCacheCreationDuration = other.mCacheCreationDuration;
        setHttpStreamingHost(other.mHttpStreamingHost);
        setHttpStreamingPort(other.mHttpStreamingPort);
        setHttpStreamingPath(other.mHttpStreamingPath);
        mHttpStreamingEnabled = other.mHttpStreamingEnabled;
        mHttpStreamingPlayer = other.mHttpStreamingPlayer;
        mLastReplayGain = other.mLastReplayGain;
        // Gives this object its own set. copyFrom on an EnumSet accepts an empty set, so
        // disabledTags must stay an EnumSet.
        disabledTags = EnumSet.copyOf(EnumSet.copyOf(EnumSet.copyOf(other.disabledTags)));
    }

    /**
     * Falls back to formatAddress when the name is null or empty.
     */
    public final String getDisplayName() {
        if (TextUtils.isEmpty(mName)) {
            return formatAddress(mPort, mHost);
        }
        return mName;
    }

    public final String getServerAddress() {
        return mHost + ':' + mPort;
    }

    public final boolean isValid() {
        // Requires a non-empty host and a port from 1 to 65535. It relies on mHost being non-null,
        // as setHost keeps it.
        return !mHost.isEmpty() && mPort > 0 && mPort <= 65535;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class match, so two objects are equal only when both are ServerInfo.
        if (other != null && ServerInfo.class == other.getClass()) {
            ServerInfo that = (ServerInfo) other;
            if (mId != that.mId) {
                return false;
            }
            if (mPort != that.mPort) {
                return false;
            }
            if (mLastConnected != that.mLastConnected) {
                return false;
            }
            if (mLastUsed != that.mLastUsed) {
                return false;
            }
            if (mLocalCacheEnabled != that.mLocalCacheEnabled) {
                return false;
            }
            if (mCreated != that.mCreated) {
                return false;
            }
            if (mCacheUpdateTime != that.mCacheUpdateTime) {
                return false;
            }
            if (!Objects.equals(mHttpStreamingPort, that.mHttpStreamingPort)) {
                return false;
            }
            if (mHttpStreamingEnabled != that.mHttpStreamingEnabled) {
                return false;
            }
            if (!mTags.equals(that.mTags)) {
                return false;
            }
            if (!Objects.equals(mName, that.mName)) {
                return false;
            }
            // Plain equals, so mHost must not be null.
            if (!mHost.equals(that.mHost)) {
                return false;
            }
            if (!Objects.equals(mPassword, that.mPassword)) {
                return false;
            }
            if (!Objects.equals(mLastWifiNet, that.mLastWifiNet)) {
                return false;
            }
            if (!mStats.equals(that.mStats)) {
                return false;
            }
            if (!Objects.equals(mAllowedWifiId, that.mAllowedWifiId)) {
                return false;
            }
            if (!Objects.equals(mHttpStreamingHost, that.mHttpStreamingHost)) {
                return false;
            }
            if (!Objects.equals(mHttpStreamingPath, that.mHttpStreamingPath)) {
                return false;
            }
            if (!Objects.equals(mHttpStreamingPlayer, that.mHttpStreamingPlayer)) {
                return false;
            }
            if (!Objects.equals(mLastReplayGain, that.mLastReplayGain)) {
                return false;
            }
            return disabledTags.equals(that.disabledTags);
        }
        return false;
    }

    /**
     * Compares host and port only; isSameEndpoint also compares password and allowed wifi, and
     * tolerates nulls.
     */
    public final boolean isSameHost(@NonNull ServerInfo other) {
        return mPort == other.mPort && mHost.equals(other.mHost);
    }

    public final boolean isSameEndpoint(@NonNull ServerInfo other) {
        return TextUtils.equals(mHost, other.mHost) && mPort == other.mPort && TextUtils.equals(mPassword, other.mPassword) && TextUtils.equals(mAllowedWifiId, other.mAllowedWifiId);
    }

    @Override
    public final int hashCode() {
        // Mixes the same fields as equals, multiplying by 31 at each step. Each long is folded as
        // v ^ (v >>> 32); for example 0x1_0000_0002 folds to 1 ^ 2 = 3.
        int result = mTags.hashCode() * 31;
        result = (result + (int) (mId ^ (mId >>> 32))) * 31;
        result = CommonHelpers.hashCombine(mName, result, 31);
        result = (CommonHelpers.hashCombine(mHost, result, 31) + mPort) * 31;
        result = CommonHelpers.hashCombine(mPassword, result, 31);
        result = (result + (mLastWifiNet != null ? mLastWifiNet.hashCode() : 0)) * 31;
        result = (result + (int) (mLastConnected ^ (mLastConnected >>> 32))) * 31;
        result = (result + (int) (mLastUsed ^ (mLastUsed >>> 32))) * 31;
        result = (result + (mLocalCacheEnabled ? 1 : 0)) * 31;
        result = (result + (int) (mCreated ^ (mCreated >>> 32))) * 31;
        result = (result + (int) (mCacheUpdateTime ^ (mCacheUpdateTime >>> 32))) * 31;
        result = (result + mStats.hashCode()) * 31;
        result = (result + (mAllowedWifiId != null ? mAllowedWifiId.hashCode() : 0)) * 31;
        result = (result + (mHttpStreamingHost != null ? mHttpStreamingHost.hashCode() : 0)) * 31;
        // A null port adds 0.
        result = (result + (mHttpStreamingPort != null ? mHttpStreamingPort : 0)) * 31;
        result = (result + (mHttpStreamingPath != null ? mHttpStreamingPath.hashCode() : 0)) * 31;
        result = (result + (mHttpStreamingEnabled ? 1 : 0)) * 31;
        result = (result + (mHttpStreamingPlayer != null ? mHttpStreamingPlayer.hashCode() : 0)) * 31;
        result = (result + (mLastReplayGain != null ? mLastReplayGain.hashCode() : 0)) * 31;
        return disabledTags.hashCode() + result;
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MpdServerInfo"+ '{');
        builder.append("mId=" + mId);
        builder.append(", mName='" + mName + '\'');
        builder.append(", mHost='" + mHost + '\'');
        builder.append(", mPort=" + mPort);
        builder.append(", mPassword='" + mPassword + '\'');
        builder.append(", mLastWifiNet='" + mLastWifiNet + '\'');
        builder.append(", mLastConnected=" + mLastConnected);
        builder.append(", mLastUsed=" + mLastUsed);
        builder.append(", mLocalCacheEnabled=" + mLocalCacheEnabled);
        builder.append(", mCreated=" + mCreated);
        builder.append(", mCacheUpdateTime=" + mCacheUpdateTime);
        builder.append(", mStats=" + mStats);
        builder.append(", mAllowedWifiId='" + mAllowedWifiId + '\'');
        builder.append(", mCacheFileId=" + mCacheFileId);
        builder.append(", mCacheCreationDuration=" + mCacheCreationDuration);
        builder.append(", mHttpStreamingHost='" + mHttpStreamingHost + '\'');
        builder.append(", mHttpStreamingPort=" + mHttpStreamingPort);
        builder.append(", mHttpStreamingPath='" + mHttpStreamingPath + '\'');
        builder.append(", mHttpStreamingEnabled=" + mHttpStreamingEnabled);
        builder.append(", mHttpStreamingPlayer='" + mHttpStreamingPlayer + '\'');
        builder.append(", mLastReplayGain=" + mLastReplayGain);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Same output as getServerAddress.
     */
    public final String getHostAndPort() {
        return mHost + ':' + mPort;
    }

    /**
     * Parses comma-separated TagType names; a null or empty string leaves no tags disabled. Tokens
     * are not trimmed, so "A, B" fails on " B". Unknown names are logged and skipped.
     */
    public final void setDisabledTags(String tags) {
        disabledTags.clear();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (String token : tags.split(",")) {
            try {
                disabledTags.add(TagType.valueOf(token));
            } catch (Exception e) {
                Log.e("a2", "invalid tag from disabled tags string: " + token);
            }
        }
    }

    public final void setHost(String value) {
        mHost = value != null ? value : "";
    }

    public final void setHttpStreamingHost(String value) {
        mHttpStreamingHost = !TextUtils.isEmpty(value) ? value : null;
    }

    public final void setHttpStreamingPort(Integer value) {
        // Ports below 1 are stored as null (unset); there is no upper bound check.
        mHttpStreamingPort = value != null && value >= 1 ? value : null;
    }

    public final void setHttpStreamingPath(String httpStreamingPath) {
        mHttpStreamingPath = !TextUtils.isEmpty(httpStreamingPath) ?  httpStreamingPath : null;
    }

    /**
     * Example: host "h", port 6600 gives "MPD @ h:6600"; a null host gives "MPD @ :6600".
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
