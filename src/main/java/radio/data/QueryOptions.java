/*
 * Paging settings; the no-argument form means offset 0, not reversed, 128 per page.
 */
package radio.data;

public final class QueryOptions {
    public final int offset;
    public final int pageSize;
    public final boolean reverse;

    public QueryOptions() {
        this(0, false, 128);
    }

    /**
     * Argument order is offset, reverse, pageSize.
     */
    public QueryOptions(int offset, boolean reverse, int pageSize) {
        this.offset = offset;
        this.pageSize = pageSize;
        this.reverse = reverse;
    }
}
