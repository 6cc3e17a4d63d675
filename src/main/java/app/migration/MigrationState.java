package app.migration;

/**
 * Where the one-shot import of the old databases stands; MigrationRunner holds the current one.
 */
public enum MigrationState {
    None,
    Starting,
    Checking,
    Running,
    Done
}
