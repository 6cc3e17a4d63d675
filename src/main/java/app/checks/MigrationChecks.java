package app.checks;

/**
 * Reads the outcome of one database migration check. An outcome is a Boolean when the check ran,
 * a Throwable when it failed, and null when it has not run yet.
 */
public final class MigrationChecks {
    private MigrationChecks() {
    }

    public static boolean isTrue(Object outcome) {
        return Boolean.TRUE.equals(outcome);
    }

    public static boolean isFalse(Object outcome) {
        return Boolean.FALSE.equals(outcome);
    }

    /**
     * "Yes" or "No" for a check that ran, the failure for one that threw, "Unknown" for one that
     * has not run.
     */
    public static String describe(Object outcome) {
        if (outcome instanceof Throwable) {
            return "Failed: " + outcome;
        }
        if (outcome == null) {
            return "Unknown";
        }
        return isTrue(outcome) ? "Yes" : "No";
    }
}
