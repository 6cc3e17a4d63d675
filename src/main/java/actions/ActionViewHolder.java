/*
 * Holds the checked text row of one action-list entry and fills it from a MenuAction: enabled
 * state, check mark, title text and a start icon.
 */
package actions;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import software.pelvivia.android.mpd.R;

public class ActionViewHolder {

	@Nullable
	public final CheckedTextView textView;

	public ActionViewHolder(@NonNull final View view) {
		this.textView = view.findViewById(R.id.action_text);
	}

	public void bind(
			@NonNull final Context context,
			@SuppressWarnings("unused") @NonNull final SelectionListAdapter adapter,
			@NonNull final MenuAction action) {
		final CheckedTextView textView2 = textView;
		// Rows whose action has title resource 0, and layouts without action_text, are left as
		// inflated.
		if (textView2 != null && action.getTitleRes() != 0) {
			textView2.setEnabled(action.isEnabled());
			final CheckableAction checkedAction = action instanceof CheckableAction
					? (CheckableAction) action
					: null;
			// Only CheckableAction rows can show a check, and their selected field decides it;
			// MenuAction.isChecked() is not read here.
			textView2.setChecked(checkedAction != null && checkedAction.selected);
			textView2.setText(context.getString(action.getTitleRes()));
			// The icon goes at the start edge at its intrinsic size; 0 for the other edges means
			// no drawable.
			textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(
					action.getIcon(), 0, 0, 0);
		}
	}
}
