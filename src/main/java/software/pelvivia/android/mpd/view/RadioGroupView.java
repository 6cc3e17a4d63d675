/*
 * Linear container that acts as a radio group over child rows, each holding a RadioButton as a
 * direct child. Rows added through addView(View) get this view as their click listener. A click
 * checks that row's button, unchecks the rest and, when notification is enabled, writes the row's
 * package tag to the listener fragment. setChecked selects a row from code without that
 * notification.
 */
package software.pelvivia.android.mpd.view;

import app.streaming.HttpStreamingFragment;
import app.ui.OnCheckedChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import software.pelvivia.android.mpd.R;

public class RadioGroupView extends LinearLayout implements View.OnClickListener {

	public OnCheckedChangeListener listener;
	public boolean notifyListener = false;
	public View checkedView;

	public RadioGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Searches only the direct children of a ViewGroup and returns the first RadioButton; a
	 * RadioButton passed in itself, or any other non-group view, yields null.
	 */
	public static RadioButton findRadioButton(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int n = vg.getChildCount();
			for (int i = 0; i < n; i++) {
				final View vc = vg.getChildAt(i);
				if (vc instanceof RadioButton) {
					return (RadioButton) vc;
				}
			}
		}
		return null;
	}

	@Override
	public void addView(View child) {
		super.addView(child);

		// Only the single-argument addView is overridden, so rows added through the other
		// overloads get no click listener here.
		if (findRadioButton(child) != null) {
			child.setOnClickListener(this);
		}
	}

	/**
	 * Each row's button ends up checked only when that row is v. The listener is reached only when
	 * v differs from checkedView and both notify and notifyListener are true.
	 */
	public final void updateChecked(View v, boolean notify) {
		CompoundButton rb;
		for (int i = 0, l = getChildCount(); i < l; ++i) {
			View vc = getChildAt(i);
			rb = findRadioButton(vc);
			if (rb != null) {
				rb.setChecked(vc == v);
			}
		}
		if (v != checkedView) {
			checkedView = v;
			if (notify && notifyListener) {
				OnCheckedChangeListener l = listener;
				if (l != null) {
					// The listener is the streaming fragment; store the package of the checked view
					Object tag = v.getTag(R.id.http_streaming_tag_package_name);
					((HttpStreamingFragment) l).selectedPackage = tag instanceof String ? (String) tag : null;
				}
			}
		}
	}

	public View getChecked() {
		return checkedView;
	}

	@Override
	public void onClick(View v) {
		updateChecked(v, true);
	}

	public void setChecked(View view) {
		updateChecked(view, false);
		CompoundButton rb = findRadioButton(view);
		if (rb != null) {
			// notifyListener starts false and becomes true only here, when view holds a
			// RadioButton, so clicks before the first such call update the buttons without
			// notifying.
			notifyListener = false;
			rb.setChecked(true);
			notifyListener = true;
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
}
