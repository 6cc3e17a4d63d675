package app.db.server;

/**
 * Outcome of insertServer when the insert threw, with error holding the cause.
 */
public final class ErrorResult extends FilterNode {
    public final Throwable error;

    public ErrorResult(Throwable error) {
        this.error = error;
    }
}
