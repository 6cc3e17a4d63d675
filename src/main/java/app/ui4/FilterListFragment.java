package app.ui4;

/**
 * Source range of one char of a normalized search text: startIndex and endIndex are offsets into
 * the original text, both inclusive.
 */
public final class FilterListFragment {
    public int startIndex;

    public int endIndex;

    public FilterListFragment(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
