/*
 * Navigation list row with a title, a count badge, count shadow views and an icon, which
 * implements Checkable by adding state_checked to its drawable state. setChecked acts only when
 * the value changes: it refreshes the drawable state and mirrors the value onto the icon when that
 * icon is a CheckableImageView.
 */
package software.pelvivia.android.mpd.view;

import app.ui.NavigationItem2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.NumberFormat;

import app.support.EnumSupport;

import software.pelvivia.android.mpd.R;

public class NavigationItemListItemView extends ConstraintLayout
		implements NavigationItem2, Checkable {

	public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	public TextView countShadowParent;
	public TextView countShadowImage;
	public TextView countView;
	public TextView titleView;
	public ImageView iconView;
	public final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	public boolean checked = false;

	public NavigationItemListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		if (checked) {
			// One extra slot is requested for state_checked, which mergeDrawableStates then fills
			// in.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The children are looked up after inflation, and the count badge is styled once here.
		titleView = findViewById(R.id.nav_title);
		countView = findViewById(R.id.nav_count);
		EnumSupport.styleBadge(countView);
		countShadowParent = findViewById(R.id.nav_count_shadow_parent);
		countShadowImage = findViewById(R.id.nav_count_shadow_image);
		iconView = findViewById(R.id.nav_img);
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			if (iconView instanceof CheckableImageView) {
				((CheckableImageView) iconView).setChecked(checked);
			}
			// The icon is invalidated whether or not it is checkable, so it repaints with the new
			// state.
			iconView.invalidate();
		}
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so the change-only guard and the icon update both apply.
		setChecked(!checked);
	}
}
