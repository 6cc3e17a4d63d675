/*
 * A switch preference whose row also opens a dialog that subclasses show through showDialog and
 * whose outcome they receive in onDialogClosed. onBindViewHolder adds a divider beside the switch,
 * stretches the switch's touch area to the full row height and gives the row its own click
 * handling. The dialog field is shared by onSaveInstanceState, dismissDialog and onDismiss.
 * clickResult carries the chosen button from onClick to onDismiss.
 */
package software.pelvivia.android.mpd.settings;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import app.config.IntPreference;
import app.common.UserAgent;
import app.result.StreamUtils;
import app.settings.Callback;
import app.settings.DialogSavedStateAlt;
import app.ui.ClickActionListener;
import app.ui4.ViewUtils;
import app.util3.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import android.graphics.Rect;
import android.view.TouchDelegate;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

import widget.WidgetHelpers;

public abstract class SwitchWithDialogPreference extends SwitchPreferenceCompat implements
	DialogInterface.OnDismissListener, DialogInterface.OnClickListener, Callback {

	@Keep
	public SwitchWithDialogPreference(Context context) {
		this(context, null);
	}

	/**
	 * The open dialog, or null; onDismiss clears it, and saving and dismissing act only while it
	 * is non-null and showing.
	 */
	public AlertDialog dialog;
	/**
	 * Last button index passed to onClick; onDismiss reads it to decide whether the result was
	 * positive.
	 */
	public int clickResult;
	public final IntPreference settings;

	@SuppressWarnings("WeakerAccess")
	@Keep
	public SwitchWithDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		MpdStandaloneApp application = MpdStandaloneApp.instance;
		settings = WidgetHelpers.getClient();
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		View itemView = holder.itemView;
		ViewGroup iv = (ViewGroup) itemView;
		ViewGroup widgetFrame = itemView.findViewById(android.R.id.widget_frame);
		View divider = itemView.findViewById(R.id.prefs_divider_id);
		Context ctx = getContext();
		// Insert a divider between the title area and the switch once
		if (divider == null && iv instanceof LinearLayout) {
			divider = LayoutInflater.from(ctx)
				.inflate(R.layout.preference_horizontal_divider, iv, false);
			// Padding is added only when the frame has none, so padding set by a layout is kept.
			if (widgetFrame.getPaddingLeft() == 0) {
				widgetFrame.setPadding(
					ctx.getResources().getDimensionPixelSize(R.dimen.prefs_divider_padding),
					0,
					0,
					0);
			}
			// Index 2 places the divider after the row's first two children, which puts it before
			// the widget frame in the usual preference layout.
			iv.addView(divider, 2);
		}
		View widget = widgetFrame.getChildAt(0);
		if (widget != null) {
			widget.setClickable(true);
			// Deferred until layout because the switch's drawing rect and the row height are zero
			// before then.
			ViewUtils.runAfterLayout(itemView, () -> {
				// Once laid out, the switch's touch area spans the row's height.
				Rect hit = new Rect();
				widget.getDrawingRect(hit);
				// TouchDelegate wants the area in the row's coordinates; for example a switch at x
				// 900–960 keeps those x bounds and takes top 0 and bottom equal to the row height.
				iv.offsetDescendantRectToMyCoords(widget, hit);
				hit.top = 0;
				hit.bottom = itemView.getHeight();
				iv.setTouchDelegate(new TouchDelegate(hit, widget));
			});
			itemView.setClickable(true);
			itemView.setBackground(
				StreamUtils.getDrawable(
					ctx,
					AppUtils.getThemeResourceId(ctx, R.attr.selectableItemBackground)));
			Preference.OnPreferenceClickListener listener = getOnPreferenceClickListener();
			if (listener != null) {
				// The row gets its own click handler only when a preference click listener was
				// set.
				itemView.setOnClickListener(new ClickActionListener(5, this, listener));
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		clickResult = i;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		String tag = UserAgent.TAG;
		this.dialog = null;
		// Only BUTTON_POSITIVE (-1) counts as positive; negative, neutral or any other value gives
		// false.
		onDialogClosed(clickResult == DialogInterface.BUTTON_POSITIVE);
	}

	public abstract void onDialogClosed(boolean positiveResult);

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// An exact class match is required, so any other state, including a subclass of
		// DialogSavedStateAlt, goes straight to the superclass.
		if (!state.getClass().equals(DialogSavedStateAlt.class)) {
			super.onRestoreInstanceState(state);
			return;
		}
		DialogSavedStateAlt myState = (DialogSavedStateAlt) state;
		String tag = UserAgent.TAG;
		super.onRestoreInstanceState(myState.getSuperState());
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Dialog dialog = this.dialog;
		// With no dialog or a hidden one, the plain superclass state is saved with no wrapper.
		if (dialog != null && dialog.isShowing()) {
			DialogSavedStateAlt alt = new DialogSavedStateAlt(superState);
			alt.isDialogShowing = true;
			alt.dialogBundle = this.dialog.onSaveInstanceState();
			String tag = UserAgent.TAG;
			return alt;
		} else {
			return superState;
		}
	}

	@Override
	public final void dismissDialog() {
		Dialog dialog = this.dialog;
		if (dialog != null && dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	public abstract void showDialog(FragmentManager androidFragmentManager);

}
