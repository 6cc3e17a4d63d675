package app.db.server;

/**
 * Outcome of ServerDao.updateServer: RepoUpdated or ErrorOutcome.
 */
public abstract class UpdateOutcome {
}
