package app.migration;

/**
 * One step of the import of the old databases, with its outcome, for the migration report.
 */
public final class MigrationStep {
    public final String name;
    public final boolean successful;
    public final String message;

    public MigrationStep(String name, boolean successful, String message) {
        this.name = name;
        this.successful = successful;
        this.message = message;
    }
}
