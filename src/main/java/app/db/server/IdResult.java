/*
 * InsertResult holding the row id that insertServer got back.
 */
package app.db.server;

public final class IdResult extends InsertResult {
    public final long id;

    public IdResult(long value) {
        this.id = value;
    }
}
