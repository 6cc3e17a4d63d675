package app.search;

/**
 * Receives the text of a screen's search box: each change, and the query when it is submitted.
 */
public interface QueryTextListener {
    void onQueryTextChange(String query);

    /** Returns true when the query was handled. */
    boolean onQueryTextSubmit(String query);
}
