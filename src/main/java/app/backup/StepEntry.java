/*
 * Pairs a restore step number with the fragment that queued it.
 */
package app.backup;

public final class StepEntry {
	public final int                  step;
	public final RestoreStepFragment2 owner;

	public StepEntry(final RestoreStepFragment2 owner, final int step) {
		this.step  = step;
		this.owner = owner;
	}
}
