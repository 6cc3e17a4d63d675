/*
 * One entry of an ActionMenu: an id that performAction looks up, a title and icon resource, and
 * the MenuCommand that runs when the entry is chosen. Subclasses can override the getters, the row
 * layout and view holder, and the attach, onAttached and onDetached hooks that ActionMenu calls.
 * The base versions do nothing or return the constructor values.
 */
package actions;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import software.pelvivia.android.mpd.R;

public class MenuAction {
	@IdRes
	public final int actionId;

	@StringRes
	public final int titleRes;

	@DrawableRes
	public final int iconRes;

	@NonNull
	public final MenuCommand command;

	public MenuAction(
			@IdRes final int actionId,
			@StringRes final int titleRes,
			@DrawableRes final int iconRes,
			@NonNull final MenuCommand command)
	{
		this.actionId = actionId;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.command = command;
	}

	/**
	 * Called by addAction or setActions each time the action joins a menu; the base version does
	 * nothing.
	 */
	public void attach(
			@NonNull final ActionContext actionContext,
			@NonNull final ActionMenu menu) {
	}

	@LayoutRes
	public Integer getLayoutRes() {
		return R.layout.action_list_item;
	}

	@NonNull
	public ActionViewHolder createViewHolder(
			@SuppressWarnings("unused") @NonNull final ActionMenu menu,
			@NonNull final View view) {
		return new ActionViewHolder(view);
	}

	@StringRes
	public int getTitleRes() {
		return titleRes;
	}

	/**
	 * ActionViewHolder does not read this; it uses CheckableAction.selected instead.
	 */
	public boolean isChecked() {
		return false;
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * ActionViewHolder reads this, so an override changes the shown icon while getIconRes still
	 * returns the constructor value.
	 */
	@DrawableRes
	public int getIcon() {
		return getIconRes();
	}

	@DrawableRes
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * ActionMenu.onDismiss calls this for every action, pairing it with onAttached from onShow.
	 */
	public void onDetached() {
	}

	public void onAttached() {
	}
}
