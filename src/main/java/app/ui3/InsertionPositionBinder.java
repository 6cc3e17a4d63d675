/*
 * Binds the six add-to-queue CheckedTextViews in a view to AddToQueuePosition values. For each id
 * it finds the position whose plain or and-play id matches, checks and bolds the view when that
 * position and play flag equal the saved settings, and attaches click and long-click listeners
 * that save the choice and call the given listener. An id that matches no position throws
 * InvalidParameterException.
 */
package app.ui3;

import android.view.View;
import android.widget.CheckedTextView;

import java.security.InvalidParameterException;

import app.config.IntPreference;
import kotlin.jvm.functions.Function3;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.AddToQueuePosition;
import widget.WidgetHelpers;

public final class InsertionPositionBinder {
	public static final Integer[] ACTION_IDS = new Integer[]{R.id.action_add_to_queue_top, R.id.action_add_to_queue_next, R.id.action_add_to_queue_bottom, R.id.action_add_to_queue_top_and_play, R.id.action_add_to_queue_next_and_play, R.id.action_add_to_queue_bottom_and_play};
	public final IntPreference settings;

	public InsertionPositionBinder(View view, Function3 listener) {
		this.settings = WidgetHelpers.getClient();
		AddToQueuePosition currentAction = this.settings.getInsertionPosition();
		boolean playWanted = this.settings.isInsertAndPlay();

		// The labelled continue moves on to the next id once a view is bound; falling out of the
		// inner loop means no position matched.
		nextAction:
		for (int i = 0; i < 6; ++i) {
			int actionId = ACTION_IDS[i];
			CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(actionId);

			for (AddToQueuePosition position : AddToQueuePosition.values()) {
				if (position.actionId == actionId || position.actionAndPlayId == actionId) {
					// The id belongs to the "and play" variant if it matches a play id before a plain one.
					boolean playVariant = false;

					for (AddToQueuePosition candidate : AddToQueuePosition.values()) {
						if (candidate.actionId == actionId) {
							playVariant = false;
							break;
						}

						if (candidate.actionAndPlayId == actionId) {
							playVariant = true;
							break;
						}
					}

					checkedTextView.setChecked((currentAction == position) && (playWanted == playVariant));
					// Typeface style 1 is bold and 0 is normal, so only the checked option is
					// shown bold.
					checkedTextView.setTypeface(null, checkedTextView.isChecked() ? 1 : 0);
					checkedTextView.setOnClickListener(new InsertionClickListener(this, position, playVariant, listener));
					checkedTextView.setOnLongClickListener(new InsertionLongClickListener(this, position, playVariant, listener));
					continue nextAction;
				}
			}

			throw new InvalidParameterException("Invalid action id for InsertionPosition: " + actionId);
		}

	}
}
