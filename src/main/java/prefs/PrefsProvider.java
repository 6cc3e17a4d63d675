package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.ServerPreference;
import software.pelvivia.android.mpd.server.ServerUtils;

/**
 * The preferences of one server, kept in a preferences file of their own named by
 * ServerUtils.serverIdKey. The ping interval is stored in seconds as a string.
 */
public final class PrefsProvider {
    public final long serverId;
    public final SharedPreferences preferences;
    /**
     * Stored enabled state of each output by name, read from the output links preference. Each
     * entry of that string set is "1" or "0" followed by the output name.
     */
    public final ArrayMap<String, Boolean> outputStates = new ArrayMap<>();
    /**
     * Values of the preferences when takeChanges last ran.
     */
    private final EnumMap<ServerPreference, Object> mTaken = new EnumMap<>(ServerPreference.class);

    public PrefsProvider(long serverId) {
        this.serverId = serverId;
        this.preferences = MpdStandaloneApp.instance.getSharedPreferences(ServerUtils.serverIdKey(serverId), Context.MODE_PRIVATE);
        loadOutputStates();
        for (ServerPreference preference : ServerPreference.values()) {
            mTaken.put(preference, valueOf(preference));
        }
    }

    public final SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * @return the ping interval in milliseconds, 0 for no ping
     */
    public final int getPingInterval() {
        try {
            return Integer.parseInt(preferences.getString(ServerPreference.PingInterval.key, "0")) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final boolean isPingDuringIdle() {
        return preferences.getBoolean(ServerPreference.PingDuringIdle.key, false);
    }

    /**
     * Whether TCP keep-alive is used on the connection.
     */
    public final boolean isEnabled() {
        return preferences.getBoolean(ServerPreference.KeepAlive.key, true);
    }

    /**
     * Seconds to wait before the next connection attempt, from the reconnect delay setting in
     * seconds. A delay of 0 or less means no retry, given as -1.
     */
    public final int computeBackoff(int delay) {
        return delay > 0 ? delay : -1;
    }

    /**
     * Returns the preferences changed since the last call, and reloads the output states when
     * they changed.
     */
    public final synchronized EnumSet<ServerPreference> takeChanges() {
        EnumSet<ServerPreference> changes = EnumSet.noneOf(ServerPreference.class);
        for (ServerPreference preference : ServerPreference.values()) {
            Object value = valueOf(preference);
            if (!Objects.equals(value, mTaken.get(preference))) {
                changes.add(preference);
                mTaken.put(preference, value);
            }
        }
        if (changes.contains(ServerPreference.HttpStreamingOutputLinks)) {
            loadOutputStates();
        }
        return changes;
    }

    private Object valueOf(ServerPreference preference) {
        switch (preference) {
            case PingInterval:
                return getPingInterval();
            case PingDuringIdle:
                return isPingDuringIdle();
            case KeepAlive:
                return isEnabled();
            default:
                return preferences.getStringSet(preference.key, Collections.<String>emptySet());
        }
    }

    private void loadOutputStates() {
        Set<String> links = preferences.getStringSet(ServerPreference.HttpStreamingOutputLinks.key, Collections.<String>emptySet());
        outputStates.clear();
        for (String link : links) {
            if (link.length() > 1) {
                outputStates.put(link.substring(1), link.charAt(0) == '1');
            }
        }
    }
}
