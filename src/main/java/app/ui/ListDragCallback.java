package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import app.common.UserAgent;
import h4.g1_2;
import h4.u_2;
import app.radio.list.FilterLabel;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import app.view.f0_2;
import app.view.o0_2;
import app.util3.AppUtils;

/**
 * Reorder rules for three list screens; dir records which constructor ran and picks the cast
 * applied to fragment in every override.
 */
public final class ListDragCallback extends u_2 {

	final public Fragment fragment;
	final public int backColor;
	final public int dir;

	public ListDragCallback(ExtraDetailsFragment fragment, Context ctx) {
		super(3);
		dir = 0;
		this.fragment = fragment;
		backColor = AppUtils.resolveColorAttr(ctx, android.R.attr.colorBackground);
	}

	public ListDragCallback(BaseExtraDetailsFragment fragment, Context ctx) {
		super(3);
		dir = 1;
		this.fragment = fragment;
		backColor = AppUtils.resolveColorAttr(ctx, android.R.attr.colorBackground);
	}

	/**
	 * The stations filter list passes 12 instead of 3 and uses the button colour as its drag
	 * background.
	 */
	public ListDragCallback(StationsFilterFragment fragment, Context ctx) {
		super(12);
		dir = 2;
		this.fragment = fragment;
		backColor = AppUtils.resolveColorAttr(ctx, R.attr.colorButtonNormal);
	}

	@Override
	public boolean a(RecyclerView rv, g1_2 current, g1_2 target) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				int pos = current.b();
				int tpos = target.b();
				if ((pos == RecyclerView.NO_POSITION) || (tpos == RecyclerView.NO_POSITION)) return false;
				int sel = ((ExtraDetailsFragment) f).selectedCount;
				// The separator row at index selectedCount never moves. Once 5 rows are selected,
				// nothing may be dropped onto it.
				if ((pos == sel) || ((sel >= 5) && (tpos == sel))) return false;
				// The top row may not move while it is the only selected row.
				if ((pos == 0) && (sel <= 1)) return false;
				return true;
			}
			case 1: {
				Fragment f = fragment;
				int pos = current.b();
				int tpos = target.b();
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
				// Within one region, only selected rows reorder. Selected rows leave the region
				// only while more than 2 are selected. Unselected rows may go anywhere.
				if (state == tstate) return state == RowState.SELECTED;
				if (state == RowState.SELECTED) return sel > 2;
				return state == RowState.NOT_SELECTED;
			}
		}
		return super.a(rv, current, target);
	}

	@Override
	public int f(RecyclerView rv, g1_2 vh) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				// These rows get h(0) instead of h(b), matching the refusals in a().
				if ((vh instanceof TouchViewHolder) || ((vh.b() == 0) && (((ExtraDetailsFragment) f).selectedCount == 1)))
					return h(0);
				return h(b);
			}
			case 1: {
				Fragment f = fragment;
				if ((vh instanceof TouchViewHolderAlt) || ((vh.b() == 0) && (((BaseExtraDetailsFragment) f).selectedCount == 1)))
					return h(0);
				return h(b);
			}
		}
		return super.f(rv, vh);
	}

	@Override
	public g1_2 b(g1_2 sel, List drops, int curX, int curY) {
		switch (dir) {
			case 0: {
				Fragment f = fragment;
				// The target chosen by super is dropped when a() refuses it, so the drag never
				// settles on a forbidden row.
				g1_2 best = super.b(sel, drops, curX, curY);
				if (best != null) {
					if (!a(((ExtraDetailsFragment) f).recyclerView, sel, best)) best = null;
				}
				return best;
			}
			case 1: {
				Fragment f = fragment;
				g1_2 best = super.b(sel, drops, curX, curY);
				if (best != null) {
					if (!a(((BaseExtraDetailsFragment) f).recyclerView, sel, best)) best = null;
				}
				return best;
			}
		}
		return super.b(sel, drops, curX, curY);
	}

	@Override
	public final boolean j(RecyclerView rv, g1_2 vh, g1_2 vh2) {
		Fragment f = fragment;
		int pos = vh.b();
		int tpos = vh2.b();
		switch (dir) {
			case 0: {
				ArrayList<ListItem> list = ((ExtraDetailsFragment) f).items;
				ListItem item = list.remove(pos);
				String userAgent = UserAgent.VALUE;
				list.add(tpos, item);
				int sel = ((ExtraDetailsFragment) f).selectedCount;
				// A selected row moved below the separator shifts it up. Example: sel=3, pos=1,
				// tpos=4 gives sel=2.
				if (((pos + 1) <= sel) && (sel <= tpos)) {
					if (sel > 1) ((ExtraDetailsFragment) f).selectedCount = sel - 1;
				} else if ((tpos <= sel) && (sel < pos)) {
					// At the cap, sel stays put. The row pushed to index sel swaps with the
					// separator, which sits at sel+1 after the insert, so the count holds.
					if (sel < 5) ((ExtraDetailsFragment) f).selectedCount = sel + 1;
					else {
						item = list.remove(sel);
						item.toString();
						list.add(sel + 1, item);
					}
				}
				((ExtraDetailsFragment) f).adapter.h();
				Objects.toString(list);
				break;
			}
			case 1: {
				ArrayList<ListRow> list = ((BaseExtraDetailsFragment) f).items;
				ListRow item = list.remove(pos);
				String userAgent = UserAgent.VALUE;
				list.add(tpos, item);
				int sel = ((BaseExtraDetailsFragment) f).selectedCount;
				if (((pos + 1) <= sel) && (sel <= tpos)) {
					if (sel > 2) ((BaseExtraDetailsFragment) f).selectedCount = sel - 1;
				} else if ((tpos <= sel) && (sel < pos)) {
					if (sel < 3) ((BaseExtraDetailsFragment) f).selectedCount = sel + 1;
					else {
						item = list.remove(sel);
						item.toString();
						list.add(sel + 1, item);
					}
				}
				((BaseExtraDetailsFragment) f).adapter.h();
				Objects.toString(list);
				break;
			}
			case 2: {
				ArrayList<FilterLabel> filters = ((StationsFilterFragment) f).filters;
				if ((pos == RecyclerView.NO_POSITION) || (tpos == RecyclerView.NO_POSITION)) return false;
				// The list is updated before the adapter is told of the move.
				filters.add(tpos, filters.remove(pos));
				((StationsFilterFragment) f).adapter.p.f(pos, tpos);
				Objects.toString(filters);
				((StationsFilterFragment) f).pushFilters();
				break;
			}
		}
		return true;
	}

	@Override
	public final void k(g1_2 sel, int state) {
		Fragment f = fragment;
		int bgColor = backColor;

		if (sel == null) return;
		View root = sel.p;
		switch (dir) {
			case 0: {
				Objects.toString(sel);
				Fragment f0 = (ExtraDetailsFragment) f;
				// Only state 2 gets the lifted look. c() undoes it with the same 160 ms animation.
				if (state == 2) {
					root.setBackgroundColor(bgColor);
					root.animate().setDuration(160L).scaleX(0.95f).scaleY(0.95f).alpha(0.8f).start();
					int elevation = f0.getResources().getDimensionPixelSize(R.dimen.list_slider_dragged_item_elevation);
					WeakHashMap map = o0_2.a;
					f0_2.j(root, elevation);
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
					WeakHashMap map = o0_2.a;
					f0_2.j(root, elevation);
				}
				break;
			}
			case 2: if (state == 2) root.setBackgroundColor(bgColor);
		}
	}

	@Override
	public final void l(g1_2 vh) {
		switch (dir) {
			default: break;
		}
	}

	@Override
	public final void c(RecyclerView recyclerView, g1_2 pos) {
		// Resets background, scale, alpha and elevation set in k() before super runs.
		View root = pos.p;

		switch (dir) {
			case 0:
			case 1: {
				root.setBackgroundColor(Color.TRANSPARENT);
				root.animate().setDuration(160L).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();
				WeakHashMap map = o0_2.a;
				f0_2.j(root, 0f);
				break;
			}
			default: root.setBackgroundColor(Color.TRANSPARENT);
		}
		super.c(recyclerView, pos);
	}
}
