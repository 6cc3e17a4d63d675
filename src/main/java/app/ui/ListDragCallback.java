/*
 * Drives drag-to-reorder for three list screens, with the mode fixed by the constructor used and
 * kept in dir. Modes 0 and 1 see the fragment's list as selected rows, a separator row at index
 * selectedCount, then unselected rows. canDropOver() and getMovementFlags() forbid some drags,
 * chooseDropTarget() discards targets canDropOver() refuses, and onMove() reorders the list and
 * shifts selectedCount. Mode 2 moves a filter and calls pushFilters(). onSelectedChanged() styles
 * the dragged row and clearView() restores it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common.UserAgent;
import app.radio.list.FilterLabel;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import app.util3.AppUtils;

public final class ListDragCallback extends ItemTouchHelper.SimpleCallback {

	final public Fragment fragment;
	final public int backColor;
	/**
	 * Holds 0, 1 or 2; each override switches on it and casts fragment to the matching type, so it
	 * must match the constructor that ran.
	 */
	final public int dir;

	public ListDragCallback(ExtraDetailsFragment fragment, Context ctx) {
		// Drag flags 3 are UP|DOWN; swipe flags 0 turn swiping off.
		super(3, 0);
		dir = 0;
		this.fragment = fragment;
		backColor = AppUtils.resolveColorAttr(ctx, android.R.attr.colorBackground);
	}

	public ListDragCallback(BaseExtraDetailsFragment fragment, Context ctx) {
		super(3, 0);
		dir = 1;
		this.fragment = fragment;
		backColor = AppUtils.resolveColorAttr(ctx, android.R.attr.colorBackground);
	}

	public ListDragCallback(StationsFilterFragment fragment, Context ctx) {
		super(12, 0);
		dir = 2;
		this.fragment = fragment;
		// Mode 2 drags sideways (LEFT|RIGHT = 12) and paints the dragged row with the button
		// colour rather than the window background.
		backColor = AppUtils.resolveColorAttr(ctx, R.attr.colorButtonNormal);
	}

	@Override
	public boolean canDropOver(RecyclerView rv, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				int pos = current.getBindingAdapterPosition();
				int tpos = target.getBindingAdapterPosition();
				if ((pos == RecyclerView.NO_POSITION) || (tpos == RecyclerView.NO_POSITION)) return false;
				int sel = ((ExtraDetailsFragment) f).selectedCount;
				// The separator row itself never moves, and once 5 rows are selected nothing may
				// land on the separator; with sel=5, tpos=5 is refused.
				if ((pos == sel) || ((sel >= 5) && (tpos == sel))) return false;
				// The top row stays put while it is the only selected row, so the selection never
				// empties.
				if ((pos == 0) && (sel <= 1)) return false;
				return true;
			}
			case 1: {
				Fragment f = fragment;
				int pos = current.getBindingAdapterPosition();
				int tpos = target.getBindingAdapterPosition();
				if ((pos == RecyclerView.NO_POSITION) || (tpos == RecyclerView.NO_POSITION)) return false;
				int sel = ((BaseExtraDetailsFragment) f).selectedCount;
				// rows before the separator are selected, rows after it are not
				RowState state, tstate;
				if (pos < sel) state = RowState.SELECTED;
				else if (pos > sel) state = RowState.NOT_SELECTED;
				else state = RowState.SEPARATOR;
				if (tpos < sel) tstate = RowState.SELECTED;
				else if (tpos > sel) tstate = RowState.NOT_SELECTED;
				else tstate = RowState.SEPARATOR;
				// Within one area only selected rows reorder. Leaving the selected area needs more
				// than 2 selected (sel=3 lets pos 1 drop on tpos 4). The separator never moves,
				// and unselected rows may always move up into the separator or the selected area.
				if (state == tstate) return state == RowState.SELECTED;
				if (state == RowState.SELECTED) return sel > 2;
				return state == RowState.NOT_SELECTED;
			}
		}
		return super.canDropOver(rv, current, target);
	}

	@Override
	public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder vh) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				// These rows get no movement flags, matching the refusals in canDropOver().
				if ((vh instanceof TouchViewHolder) || ((vh.getBindingAdapterPosition() == 0) && (((ExtraDetailsFragment) f).selectedCount == 1)))
					return makeMovementFlags(0, 0);
				return super.getMovementFlags(rv, vh);
			}
			case 1: {
				Fragment f = fragment;
				if ((vh instanceof TouchViewHolderAlt) || ((vh.getBindingAdapterPosition() == 0) && (((BaseExtraDetailsFragment) f).selectedCount == 1)))
					return makeMovementFlags(0, 0);
				return super.getMovementFlags(rv, vh);
			}
		}
		return super.getMovementFlags(rv, vh);
	}

	@Override
	public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder sel, List drops, int curX, int curY) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				// The target chosen by super is dropped when canDropOver() refuses it, so the drag never
				// settles on a forbidden row.
				RecyclerView.ViewHolder best = super.chooseDropTarget(sel, drops, curX, curY);
				if (best != null) {
					if (!canDropOver(((ExtraDetailsFragment) f).mRecyclerView, sel, best)) best = null;
				}
				return best;
			}
			case 1: {
				Fragment f = fragment;
				RecyclerView.ViewHolder best = super.chooseDropTarget(sel, drops, curX, curY);
				if (best != null) {
					if (!canDropOver(((BaseExtraDetailsFragment) f).mRecyclerView, sel, best)) best = null;
				}
				return best;
			}
		}
		return super.chooseDropTarget(sel, drops, curX, curY);
	}

	@Override
	public final boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder vh2) {
		Fragment f = fragment;
		int pos = vh.getBindingAdapterPosition();
		int tpos = vh2.getBindingAdapterPosition();
		switch (dir) {
			case 0: {
				ArrayList<ListItem> list = ((ExtraDetailsFragment) f).items;
				// Remove-then-insert puts the row at tpos and shifts the rows between pos and tpos
				// by one.
				ListItem item = list.remove(pos);
				String userAgent = UserAgent.USER_AGENT;
				list.add(tpos, item);
				int sel = ((ExtraDetailsFragment) f).selectedCount;
				// A selected row dragged to or past the separator pulls the separator up one, so
				// the count drops, but never below 1.
				if (((pos + 1) <= sel) && (sel <= tpos)) {
					if (sel > 1) ((ExtraDetailsFragment) f).selectedCount = sel - 1;
				} else if ((tpos <= sel) && (sel < pos)) {
					if (sel < 5) ((ExtraDetailsFragment) f).selectedCount = sel + 1;
					else {
						item = list.remove(sel);
						item.toString();
						list.add(sel + 1, item);
					}
				}
				((ExtraDetailsFragment) f).mAdapter.notifyDataSetChanged();
				Objects.toString(list);
				break;
			}
			case 1: {
				ArrayList<ListRow> list = ((BaseExtraDetailsFragment) f).items;
				ListRow item = list.remove(pos);
				String userAgent = UserAgent.USER_AGENT;
				list.add(tpos, item);
				int sel = ((BaseExtraDetailsFragment) f).selectedCount;
				if (((pos + 1) <= sel) && (sel <= tpos)) {
					// Same rules as mode 0, but the count stays between 2 and 3.
					if (sel > 2) ((BaseExtraDetailsFragment) f).selectedCount = sel - 1;
				} else if ((tpos <= sel) && (sel < pos)) {
					if (sel < 3) ((BaseExtraDetailsFragment) f).selectedCount = sel + 1;
					else {
						item = list.remove(sel);
						item.toString();
						list.add(sel + 1, item);
					}
				}
				((BaseExtraDetailsFragment) f).adapter.notifyDataSetChanged();
				Objects.toString(list);
				break;
			}
			case 2: {
				ArrayList<FilterLabel> filters = ((StationsFilterFragment) f).filters;
				// Mode 2 has no custom canDropOver(), so unbound positions are rejected here;
				// notifyItemMoved() animates only the single move.
				if ((pos == RecyclerView.NO_POSITION) || (tpos == RecyclerView.NO_POSITION)) return false;
				filters.add(tpos, filters.remove(pos));
				((StationsFilterFragment) f).mAdapter.notifyItemMoved(pos, tpos);
				Objects.toString(filters);
				((StationsFilterFragment) f).pushFilters();
				break;
			}
		}
		return true;
	}

	@Override
	public final void onSelectedChanged(RecyclerView.ViewHolder sel, int state) {
		Fragment f = fragment;
		int bgColor = backColor;

		// The helper reports a return to idle with a null holder; the styling is undone in
		// clearView().
		if (sel == null) return;
		View root = sel.itemView;
		switch (dir) {
			case 0: {
				Objects.toString(sel);
				Fragment f0 = (ExtraDetailsFragment) f;
				// Only state 2 gets the lifted look. clearView() undoes it with the same 160 ms animation.
				if (state == 2) {
					root.setBackgroundColor(bgColor);
					root.animate().setDuration(160L).scaleX(0.95f).scaleY(0.95f).alpha(0.8f).start();
					int elevation = f0.getResources().getDimensionPixelSize(R.dimen.list_slider_dragged_item_elevation);
					ViewCompat.setElevation(root, elevation);
				}
				break;
			}
			case 1: {
				Objects.toString(sel);
				Fragment f0 = (BaseExtraDetailsFragment) f;
				if (state == 2) {
					root.setBackgroundColor(bgColor);
					root.animate().setDuration(160L).scaleX(0.95f).scaleY(0.95f).alpha(0.8f).start();
					int elevation = f0.getResources().getDimensionPixelSize(R.dimen.list_slider_dragged_item_elevation);
					ViewCompat.setElevation(root, elevation);
				}
				break;
			}
			// Mode 2 only recolours the row, with no animation or elevation, so clearView() clears
			// only its background.
			case 2: if (state == 2) root.setBackgroundColor(bgColor);
		}
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder vh, int direction) {
		// Swipe flags are 0 in all three constructors, so swipes never reach this.
		switch (dir) {
			default: break;
		}
	}

	@Override
	public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder pos) {
		// Resets background, scale, alpha and elevation set in onSelectedChanged() before super runs.
		View root = pos.itemView;

		switch (dir) {
			case 0:
			case 1: {
				root.setBackgroundColor(Color.TRANSPARENT);
				root.animate().setDuration(160L).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();
				ViewCompat.setElevation(root, 0f);
				break;
			}
			default: root.setBackgroundColor(Color.TRANSPARENT);
		}
		super.clearView(recyclerView, pos);
	}
}
