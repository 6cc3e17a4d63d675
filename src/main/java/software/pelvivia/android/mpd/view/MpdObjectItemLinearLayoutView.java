/*
 * List row built on a LinearLayout that hands binding, field visibility, icon clicks and indicator
 * drawing to a ListItemHolder it creates for itself. The holder's current PlayerState supplies
 * extra drawable-state attributes, so setTrackPlayState stores the state and refreshes drawable
 * state to restyle the row through selectors.
 */
package software.pelvivia.android.mpd.view;

import app.ui.ItemRenderer;
import app.ui.ListItemHolder;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.EnumSet;

import software.pelvivia.android.mpd.server.PlayerState;
import app.db.server.MpdTag;

public class MpdObjectItemLinearLayoutView extends LinearLayout
		implements ItemRenderer {

	public final ListItemHolder delegate;

	public MpdObjectItemLinearLayoutView(Context context,
	                                     AttributeSet attrs) {
		super(context, attrs, 0);

		// Let onDraw run so the delegate can draw
		setWillNotDraw(false);

		delegate = new ListItemHolder(this);
		// The row starts with no visible fields, and setFieldsMask later decides which ones the
		// holder shows.
		delegate.clearVisibleFields();
	}

	@Override
	public void bindItem(TrackPresenter presenter,
	                     MpdObjectViewContext context,
	                     MpdTag item) {
		delegate.bind(presenter, context, item);
	}

	@Override
	public EnumSet getFieldsMask() {
		return this.delegate.visibleFields;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		ListItemHolder holder = delegate;
		// Called from the super constructor before the delegate exists
		if (holder == null) {
			return super.onCreateDrawableState(extraSpace);
		}
		int[] playState = holder.trackPlayState.stateAttributes;
		// Room for the play-state attributes is reserved before they are merged, so two play
		// attributes with extraSpace 0 ask for two extra slots.
		int[] drawableState = super.onCreateDrawableState(extraSpace + playState.length);
		View.mergeDrawableStates(drawableState, playState);
		return drawableState;
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// The indicator is drawn after the layout's own content, so it appears on top.
		delegate.drawIndicator(c);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation finishes, so the holder looks them up here.
		delegate.bindViews();
	}

	@Override
	public void setFieldsMask(EnumSet f) {
		delegate.setVisibleFields(f);
	}

	public void setOnItemImageClickListener(View.OnClickListener listener) {
		delegate.setIconClickListener(listener);
	}

	@Override
	public void setTrackPlayState(PlayerState s) {
		ListItemHolder holder = delegate;
		holder.trackPlayState = s;
		// refreshDrawableState calls onCreateDrawableState again, which merges the new state's
		// attributes.
		holder.itemView.refreshDrawableState();
	}
}
