package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.db.server.MpdTag;
import software.pelvivia.android.mpd.R;
import androidx.collection.ArraySet;
import kotlin.jvm.internal.Intrinsics;

public final class ModifiedSinceFilter {
    public final IntPreference config;
    public final long cacheHours;
    public final int[] modifiedSinceValues;
    public final String[] modifiedSinceEntries;
    public final ArraySet searchTags;
    public boolean useFilter;
    public boolean showHidden;
    public boolean autoRefresh;
    public long lastCheckTime;
    public long selectedHours;

    public ModifiedSinceFilter(IntPreference config, Context context) {
        this.config = config;
        cacheHours = config.modifiedSinceDefault;
        this.modifiedSinceValues = context.getResources().getIntArray(R.array.modified_since_values);
        modifiedSinceEntries = context.getResources().getStringArray(R.array.modified_since_entries);
        SharedPreferences preferences = config.prefs;
        PreferenceKeys keys = config.keys;
        // Null means nothing was ever saved, and that case uses the default tag set.
        String string = preferences.getString(keys.searchTagsKey, null);
        ArraySet tags;
        if (string == null) {
            tags = new ArraySet(MpdTag.defaultTypes());
        } else {
            // An empty saved string splits to no names, which gives an empty set, not the
            // defaults.
            String[] names = TextUtils.split(string, ",");
            tags = new ArraySet(names.length);
            for (String name : names) {
                try {
                    Intrinsics.checkNotNull(name);
                    // A bad name is logged and skipped, so the remaining tags still load.
                    tags.add(MpdTag.valueOf(name));
                } catch (Exception e) {
                    Log.e("Config", "Invalid search tag: " + name);
                }
            }
        }
        this.searchTags = tags;
        // Defaults are grouped by type, sorted by name (by date off) and, when by date, ascending;
        // the recently updated menu stores these keys.
        useFilter = preferences.getBoolean(keys.recentGroupByTypeKey, true);
        showHidden = preferences.getBoolean(keys.recentSortEnabledKey, false);
        this.autoRefresh = preferences.getBoolean(keys.recentSortDescendingKey, false);
        String lastCheckKey = keys.lastCheckTimeKey;
        long selected = 0L;
        lastCheckTime = preferences.getLong(lastCheckKey, 0L);
        long stored = preferences.getLong(keys.modifiedSinceKey, config.modifiedSinceDefault);
        int[] values = this.modifiedSinceValues;
        // Only accept a stored value that is one of the offered choices.
        for (int value : values) {
            long hours = value;
            if (stored == hours) {
                selected = hours;
                break;
            }
        }
        selectedHours = selected;
    }

    // The recently updated list's view options under the names its fragment reads: grouped by
    // type, sorted by date, and by date newest first.
    public final boolean getGrouped() {
        return useFilter;
    }

    public final boolean getByDate() {
        return showHidden;
    }

    public final boolean getByDateDesc() {
        return autoRefresh;
    }

    /**
     * Returns the time, in seconds, from which modified entries count.
     * With no window selected, the last check time is used while it lies in
     * the past; otherwise the default window is restored.
     */
    public final long computeSince() {
        // Epoch seconds with the low six bits cleared, rounded down to a multiple of 64, so 1000
        // becomes 960.
        long nowInHours = ((System.currentTimeMillis() / 1000L) & ~63L);

        if (this.selectedHours == 0) {
            long last = this.lastCheckTime;
            // lastCheckTime is compared in the same seconds, and it is used only while it is
            // strictly earlier than now.
            if (last < nowInHours) {
                return last;
            }
            // Changes state, so later calls use the default window instead of the last check time.
            this.lastCheckTime = 0L;
            this.selectedHours = this.cacheHours;
        }
        // For example, a 24-hour window gives now minus 86400. If cacheHours is 0, the result
        // equals now.
        return nowInHours - (this.selectedHours * 3600L);
    }
}
