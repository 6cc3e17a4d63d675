/*
 * Wraps a StationFilter so its display text is the filter's own toString, with one bold StyleSpan
 * held as a shared constant.
 */
package app.radio.list;

import android.text.style.StyleSpan;

import radio.data.StationFilter;

public final class FilterLabel {
    public static final StyleSpan BOLD_SPAN = new StyleSpan(1);
    public final StationFilter filter;

    public FilterLabel(StationFilter stationfilter) {
        this.filter = stationfilter;
    }

    @Override
    public final String toString() {
        return this.filter.toString();
    }
}
