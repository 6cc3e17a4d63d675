package app.db.server;

/**
 * Outcome of insertServer that carries the id of the inserted row.
 */
public final class IdResult extends FilterNode {
    public final long value;

    public IdResult(long value) {
        this.value = value;
    }
}
