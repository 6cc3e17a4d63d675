package app.migration;

/**
 * Registered with MigrationRunner to hear of each change of MigrationRunner.state.
 */
public interface MigrationListener {
}
