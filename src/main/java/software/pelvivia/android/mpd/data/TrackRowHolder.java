/*
 * Caches the views of one track row, found by id in the given parent. The checkbox is made
 * non-focusable and the shuffle preset is hidden. setCheckedState maps a three-way Boolean onto a
 * checkable preset button.
 */
package software.pelvivia.android.mpd.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.CheckableImageView;

public final class TrackRowHolder
{
	public TrackRowHolder(View parent)
	{
		// Each id must exist in the parent layout; selected_checkbox and preset_shuffle are
		// dereferenced below and would throw if missing.
		name = parent.findViewById(R.id.name);
		subtitle = parent.findViewById(R.id.subtitle);
		selectedCheckbox = parent.findViewById(R.id.selected_checkbox);
		randomButton = parent.findViewById(R.id.preset_random);
		repeatButton = parent.findViewById(R.id.preset_repeat);
		singleButton = parent.findViewById(R.id.preset_single);
		consumeButton = parent.findViewById(R.id.preset_consume);

		View shuffleView = parent.findViewById(R.id.preset_shuffle);

		// Keeps the checkbox from taking focus, either by key navigation or by touch.
		this.selectedCheckbox.setFocusable(false);
		this.selectedCheckbox.setFocusableInTouchMode(false);
		shuffleView.setVisibility(View.GONE);
	}

	/**
	 * A null flag disables the view and leaves it unchecked; TRUE checks it; FALSE leaves it
	 * enabled and unchecked.
	 */
	public static void setCheckedState(CheckableImageView imageView, Boolean flag)
	{
		Intrinsics.checkNotNullParameter(imageView, "view");

		//
		// Null -> greyed
		//
		imageView.setEnabled(flag != null);
		boolean checked = Intrinsics.areEqual(flag, Boolean.TRUE);
		imageView.setChecked(checked);
	}

	public final TextView name;
	public final TextView subtitle;
	public final CheckBox selectedCheckbox;

	public final CheckableImageView randomButton;
	public final CheckableImageView repeatButton;
	public final CheckableImageView singleButton;
	public final CheckableImageView consumeButton;
}
