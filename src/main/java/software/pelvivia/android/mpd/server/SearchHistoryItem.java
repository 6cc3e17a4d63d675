/*
 * Immutable search entry holding the term, its filter mode and a timestamp; toString renders as
 * SearchHistoryItem('term', MODE, timestamp).
 */
package software.pelvivia.android.mpd.server;

import app.ui4.FilterMode;

public final class SearchHistoryItem {
    public final String searchTerm;
    public final FilterMode searchMode;
    public final long timestamp;

    public SearchHistoryItem(final String term, final FilterMode mode, final long timestamp) {
        this.searchTerm = term;
        this.searchMode = mode;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SearchHistoryItem('" + searchTerm + "', " + searchMode + ", " + timestamp + ')';
    }
}
