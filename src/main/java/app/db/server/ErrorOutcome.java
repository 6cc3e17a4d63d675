/*
 * UpdateOutcome carrying a Throwable, which updateServer returns on any failure.
 */
package app.db.server;

public final class ErrorOutcome extends UpdateOutcome {
    public final Throwable error;

    public ErrorOutcome(Throwable error) {
        this.error = error;
    }
}
