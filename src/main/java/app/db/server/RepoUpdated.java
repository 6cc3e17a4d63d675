package app.db.server;

/**
 * Outcome of updateServer when exactly one row was updated.
 */
public final class RepoUpdated extends UpdateOutcome {
    public static final RepoUpdated INSTANCE = new RepoUpdated();
}
