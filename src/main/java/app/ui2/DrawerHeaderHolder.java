package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import buttons.UpdateButton;
import app.ui3.ActionCallbacks;
import app.ui4.BehaviorSet;
import app.ui4.InsetRuleSets;
import app.ui4.TableLogKt;
import logging.Logging;
import androidx.core.math.MathUtils;
import software.pelvivia.android.mpd.R;
import app.util3.AppUtils;
import app.ui.ScrollTarget;

// drawer header item - server selector and version
public final class DrawerHeaderHolder extends LayoutViewHolder implements ActionCallbacks {
	public final View serverSelector;
	public final TextView serverName;
	public final TextView serverInfo;
	public final ImageButton settingsButton;
	public final ImageView dropdownIcon;
	public final UpdateButton updateButton;
	public final TextView versionText;
	public final NavigationDrawerFragment drawer;

	public DrawerHeaderHolder(NavigationDrawerFragment drawer,
	                          LayoutInflater inflater,
	                          ViewGroup parent) {
		super(R.layout.drawer_header, inflater, parent);
		this.drawer = drawer;

		View itemView = this.itemView;
		// Each lookup fails right away if the id is absent from the layout, instead of leaving a
		// null field.
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
		View findViewById = itemView.findViewById(R.id.server_selector);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById, "findViewById(...)");
		this.serverSelector = findViewById;
		View findViewById2 = itemView.findViewById(R.id.server_name);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
		this.serverName = (TextView) findViewById2;
		View findViewById3 = itemView.findViewById(R.id.server_info);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
		this.serverInfo = (TextView) findViewById3;
		View findViewById4 = itemView.findViewById(R.id.server_settings);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
		this.settingsButton = (ImageButton) findViewById4;
		View findViewById5 = itemView.findViewById(R.id.dropdown_icon);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
		this.dropdownIcon = (ImageView) findViewById5;
		View findViewById6 = itemView.findViewById(R.id.update_action_button);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
		this.updateButton = (UpdateButton) findViewById6;
		View findViewById10 = itemView.findViewById(R.id.mafa_version);
		kotlin.jvm.internal.Intrinsics
				.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
		this.versionText = (TextView) findViewById10;
		int tint = itemView.getContext().getColor(R.color.black_tint_54);
		// mutate() keeps the tint from spreading to other users of the same drawable.
		settingsButton.getDrawable().mutate().setTint(tint);
		BehaviorSet behavior = InsetRuleSets.NONE;

		View view = this.itemView;
		kotlin.jvm
				.internal
				.Intrinsics
				.checkNotNullExpressionValue(view, "itemView");
		TableLogKt.applyInsetsDefaults(view, null, InsetRuleSets.PADDING_HEIGHT, null, null, 26);
	}

	@Override
	public final void onAction() {
		applyHeaderTint();
	}

	// tints the header gradient with the theme colour or the host's overlay colour
	public final void applyHeaderTint() {
		NavigationDrawerFragment drawer = this.drawer;
		// Skipped until the drawer is ready and while it is being removed, since requireContext
		// throws on a detached fragment.
		if (!drawer.getInitialized() || drawer.isRemoving()) {
			return;
		}
		String tag = Logging.TAG;
		Context ctx = drawer.requireContext();


		int tintBase = AppUtils.resolveColorAttr(ctx,
				R.attr.P500);
		BaseActivity host = drawer.getBrowseHost();

		int tintValue;
		// An overlay colour of 0 means none, and the theme colour is used instead.
		if (host != null && host.overlayColor != 0) {
			tintValue = host.overlayColor;
		} else {
			tintValue = tintBase;
		}

		// The factor is always 0.4. Each RGB channel is scaled to 40% and alpha is kept:
		// 0xFF804020 becomes 0xFF33190C, because 128, 64 and 32 become 51, 25 and 12.
		float factor = MathUtils.clamp(0.4f, 0.0f, 1.0f);
		int r = (int) (((tintValue >> 16) & 0xFF) * factor);
		int g = (int) (((tintValue >> 8) & 0xFF) * factor);
		int b = (int) ((tintValue & 0xFF) * factor);
		int resultColor = (tintValue & 0xff000000) | (r << 16) | (g << 8) | b;

		// set gradient colors
		setGradientColors(tintValue, resultColor);
	}

	/**
	 * Takes effect only when the background is a LayerDrawable whose first layer is a
	 * GradientDrawable. Otherwise nothing changes.
	 */
	public final void setGradientColors(int startColor, int endColor) {
		String tag = Logging.TAG;
		View holder = itemView;
		GradientDrawable gd = null;

		Drawable bg = holder.getBackground();
		LayerDrawable newRoot;
		if (bg instanceof LayerDrawable) newRoot = (LayerDrawable) bg;
		else newRoot = null;
		Drawable l0 = newRoot != null ? newRoot.getDrawable(0) : null;
		if (l0 instanceof GradientDrawable) gd = (GradientDrawable) l0;
		if (gd != null) {
			gd.setColors(new int[]{startColor, endColor});
			holder.invalidate();
		}
	}

	/**
	 * Forwarded only when the item view implements ScrollTarget.
	 */
	public final void setHorizontalScroll(float progress) {
		String tag = Logging.TAG;
		View root = itemView;

		ScrollTarget sc = root instanceof ScrollTarget ? (ScrollTarget) root : null;
		if (sc != null) {
			sc.setHorizontalScroll(progress);
		}
	}

	// tints the header gradient from the given colour
	@Override
	public final void onIndexAction(int staticToolbar) {
		// Uses the same 40% darkening as applyHeaderTint, but starts from the given colour.
		float factor = MathUtils.clamp(0.4f, 0.0f, 1.0f);
		int r = (int) (((staticToolbar >> 16) & 0xFF) * factor);
		int g = (int) (((staticToolbar >> 8) & 0xFF) * factor);
		int b = (int) ((staticToolbar & 0xFF) * factor);
		int resultColor = (staticToolbar & 0xff000000) | (r << 16) | (g << 8) | b;

		// set gradient colors
		setGradientColors(staticToolbar, resultColor);
	}
}
