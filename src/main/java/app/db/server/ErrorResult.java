/*
 * InsertResult carrying a Throwable, which insertServer returns when inserting throws.
 */
package app.db.server;

public final class ErrorResult extends InsertResult {
    public final Throwable error;

    public ErrorResult(Throwable error) {
        this.error = error;
    }
}
