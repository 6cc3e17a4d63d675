package app.favorites;

import android.view.View;

import app.ui.ExtraDetailsFragment;
import app.ui.PlayerStateHolder;
import app.ui2.SelectableRow;

import home.HomeFragment;
import home.HomeItemHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A click listener whose action is chosen by kind. target holds the object that kind acts on and
 * is cast to that kind's type.
 */
public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ActionClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 3: {
				// The reset button of the extra details dialog: the selection goes back to the
				// tag's own types and the dialog stays open.
				((ExtraDetailsFragment) target).refreshSubItems();
				return;
			}
			case 7:
			case 19: {
				// The click is handed on to the function given as target.
				((Function1) target).invoke(view);
				return;
			}
			case 13: {
				// The retry button: payload holds the holder's onRetry action.
				((Function0) ((PlayerStateHolder) target).payload).invoke();
				return;
			}
			case 18: {
				SelectableRow row = (SelectableRow) target;
				row.clickHandler.onResult(row);
				return;
			}
			case 26:
			case 28:
			case 29: {
				// A home item card: the home fragment opens the item, or toggles its selection in
				// edit mode.
				HomeItemHolder holder = (HomeItemHolder) target;
				((HomeFragment) (Object) holder.getAdapter()).onItemClicked(holder);
				return;
			}
			default:
				return;
		}
	}
}
