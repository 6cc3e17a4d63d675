/*
 * Holds one search-history entry's text, filter mode and order during parsing.
 */
package app.backup;

import app.ui4.FilterMode;

public final class SearchTerm {

    public String term;
    public FilterMode mode;
    public long order;
}
