package app.ui2;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import app.config.IntPreference;
import app.config.ModifiedSinceFilter;
import software.pelvivia.android.mpd.data.RecentlyUpdated;

/**
 * The date picker's OK: the picked day becomes the custom date the recently updated list starts
 * from (selectedHours 0 marks it), stored, and the list reloads when its since value changes.
 */
public final class DatePickedListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final RecentlyUpdatedFragment item;

    public DatePickedListener(RecentlyUpdatedFragment item) {
        this.item = item;
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        ModifiedSinceFilter filter = item.modifiedSince;
        if (selection == null || filter == null) {
            return;
        }
        // The picker gives milliseconds; the filter keeps seconds.
        filter.lastCheckTime = selection / 1000L;
        filter.selectedHours = 0L;
        IntPreference config = filter.config;
        config.prefs.edit()
                .putLong(config.keys.lastCheckTimeKey, filter.lastCheckTime)
                .putLong(config.keys.modifiedSinceKey, 0L)
                .apply();
        long since = filter.computeSince();
        // The title bar shows the picked date (or the default window, when computeSince found the
        // date not in the past).
        if (item.actionBar != null) {
            item.actionBar.refreshValue();
        }
        RecentlyUpdated recentlyUpdated = item.recentlyUpdated;
        if (recentlyUpdated != null && recentlyUpdated.since != since) {
            recentlyUpdated.since = since;
            recentlyUpdated.reload();
        }
    }
}
