package app.db.server;

/**
 * Outcome of ServerDao.insertServer: IdResult, InsertIgnored or ErrorResult.
 */
public abstract class InsertResult {
}
