/*
 * Base for collectors that take tracks one at a time and later move the results into a caller's
 * list, with an optional name filter.
 */
package app.ui3;

import java.util.ArrayList;

import software.pelvivia.android.mpd.data.Track;

import app.ui4.StringCollection;

public abstract class TrackCollector {
    public final StringCollection filter;
    /**
     * Called once per track; subclasses decide whether and how it is kept.
     */
    public abstract void collect(Track track);

    public TrackCollector(StringCollection filter) {
        this.filter = filter;
    }

    /**
     * Moves everything collected into list and resets the collector for reuse.
     */
    public abstract void drainTo(ArrayList list);
}
