/*
 * Positions a CoordinatorLayout child as a bottom-anchored mini player. On each layout pass it
 * lets the parent lay the child out, then shifts it either so its peek height shows at the
 * parent's bottom or so it sits fully below the parent. The state field chooses between the two
 * and is the only value saved and restored with instance state.
 */
package software.pelvivia.android.mpd.view;

import app.ui.MiniPlayerSavedState;
import app.ui.TopOffsetAnimator;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import software.pelvivia.android.mpd.R;

/**
 * An interaction behavior plugin for a child view of a {@link CoordinatorLayout}.
 */
public class MiniPlayerBehavior extends CoordinatorLayout.Behavior<View> {

	/**
	 * Visible height in px from miniPlayerPeekHeight, or -1 when unset, in which case the child's
	 * measured height is used instead.
	 */
	public final int peekHeight;

	public TopOffsetAnimator viewOffsetHelper;

	// 1: child laid out at the bottom of the parent, 2: child moved below the parent
	public int state;

	public int childHeight = -1;
	public int parentHeight = -1;

	public int collapsedOffset = -1;

	public MiniPlayerBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiniPlayerBehavior);

		peekHeight = a.getDimensionPixelSize(R.styleable.MiniPlayerBehavior_miniPlayerPeekHeight, -1);

		boolean startCollapsed = a.getBoolean(R.styleable.MiniPlayerBehavior_miniPlayerStartCollapsed, true);
		state = startCollapsed ? 1 : 2;

		a.recycle();
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		// First let the CoordinatorLayout lay out the child before we handle it
		parent.onLayoutChild(child, layoutDirection);

		if (viewOffsetHelper == null) {
			viewOffsetHelper = new TopOffsetAnimator(child);
		}

		if (peekHeight == -1) {
			childHeight = child.getMeasuredHeight();
		} else {
			childHeight = peekHeight;
		}

		parentHeight = parent.getHeight();
		collapsedOffset = parentHeight - childHeight;

		// With a parent of 800 px and a child of 56 px, collapsedOffset is 744. State 1 offsets
		// the child by 744, and state 2 offsets it by 800, just past the bottom.
		int top = state == 1 ? collapsedOffset : parentHeight;
		child.offsetTopAndBottom(top);

		// Returning true tells CoordinatorLayout that this behavior has laid out the child.
		return true;
	}

	@Override
	public void onRestoreInstanceState(CoordinatorLayout parent, View view, Parcelable state) {
		MiniPlayerSavedState ss = (MiniPlayerSavedState) state;
		this.state = ss.miniState;
	}

	@Override
	public Parcelable onSaveInstanceState(CoordinatorLayout parent, View view) {
		// Only the mini-player state is persisted, with the empty state standing in for the view's
		// own superstate.
		AbsSavedState superState = AbsSavedState.EMPTY_STATE;
		MiniPlayerSavedState ss = new MiniPlayerSavedState(superState);
		ss.miniState = state;
		return ss;
	}
}
