/*
 * Each constructor sets up one role: the first keeps a preference whose summary receives cache
 * statistics, and the second keeps the listener this one replaced. A change passes through that
 * earlier listener before the summary is rewritten, so both listeners act on the same change.
 */
package callbacks;

import android.content.Context;
import android.text.format.Formatter;

import androidx.preference.Preference;

import java.util.Set;

import app.imageloader.CacheStats;
import app.support.EnumSupport;
import software.pelvivia.android.mpd.R;
import summaries.SettingsSummaries;

/**
 * Settings callbacks. Kind 6 shows the radio stations cache statistics on the cache preference;
 * kind 7 refreshes the network summary and hands the change on to the listener it replaced.
 */
public final class PreferenceCallbacks implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Preference preference;
    public final Context context;
    public final Preference.OnPreferenceChangeListener previous;

    public PreferenceCallbacks(int kind, Preference preference, Context context) {
        this.kind = kind;
        this.preference = preference;
        this.context = context;
        // With no earlier listener, every change goes straight to the summary step.
        this.previous = null;
    }

    public PreferenceCallbacks(int kind, Context context, Preference.OnPreferenceChangeListener previous) {
        this.kind = kind;
        this.preference = null;
        this.context = context;
        this.previous = previous;
    }

    /** Kind 6: null when the statistics could not be read. */
    public void onCacheStatsLoaded(CacheStats stats) {
        if (stats == null) {
            return;
        }
        // The preference's own context is used when none was given.
        Context ctx = context != null ? context : preference.getContext();
        preference.setSummary(ctx.getString(R.string.prefs_radio_stations_cache_stats,
                stats.count, Formatter.formatShortFileSize(ctx, stats.size)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        // When the earlier listener refuses the value, the summary is left untouched and the
        // change is not stored.
        if (previous != null && !previous.onPreferenceChange(changed, newValue)) {
            return false;
        }
        // Other kinds, and values that are not a Set, accept the change and leave the summary as
        // it is.
        if (kind == 7 && newValue instanceof Set) {
            changed.setSummary(SettingsSummaries.networkSummary(context, EnumSupport.toEnumSet((Set<String>) newValue)));
        }
        return true;
    }
}
