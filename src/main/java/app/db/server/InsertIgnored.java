package app.db.server;

/**
 * Outcome of insertServer when INSERT OR IGNORE skipped the row.
 */
public final class InsertIgnored extends InsertResult {
    public static final InsertIgnored INSTANCE = new InsertIgnored();
}
