/*
 * Handles the final restore screen's buttons. Index 0 starts the restore by queuing seven step
 * entries and running the next one, and any other index closes the activity.
 */
package app.backup;

import android.view.View;

import java.util.Stack;

public final class RestoreFlowActionClickListener implements View.OnClickListener {
	public final int                  index;
	public final RestoreStepFragment2 owner;

	public RestoreFlowActionClickListener(final RestoreStepFragment2 owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (index) {
			case 0:
				// A non-null taskStack marks a restore that has already started, so repeated
				// clicks do nothing.
				if (owner.taskStack == null) {
					owner.setBusy(true);
					owner.taskStack = new Stack<>();
					// Seven entries are pushed in this fixed order: numbers 3 to 6 first, then 0
					// to 2.
					owner.pushStep(new StepEntry(owner, 3));
					owner.pushStep(new StepEntry(owner, 4));
					owner.pushStep(new StepEntry(owner, 5));
					owner.pushStep(new StepEntry(owner, 6));
					owner.pushStep(new StepEntry(owner, 0));
					owner.pushStep(new StepEntry(owner, 1));
					owner.pushStep(new StepEntry(owner, 2));
					owner.runNextStep();
				}
				break;
			default:
				owner.activity.finish();
				break;
		}
	}
}
