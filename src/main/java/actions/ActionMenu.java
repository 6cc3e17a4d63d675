/*
 * Base class for a dialog that lists actions. Subclasses register MenuAction entries, and
 * showActionDialog builds a Material list dialog backed by a SelectionListAdapter made from this
 * menu. performAction finds an entry by id and runs its command. onShow subscribes to the refresh
 * preference and tells each action it is attached; onDismiss undoes both, but only for the dialog
 * this menu created most recently. The action list, adapter, dialog and subscription are shared
 * mutable fields, and the adapter is built once and reused on later shows.
 */
package actions;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.callbacks.DispatchCallback;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.dialogs.DialogHeader;
import app.ui.DialogClickHandler;
import app.ui.DialogShowListener;
import app.ui.DismissListener;
import app.ui3.ActionDialogManager;

import widget.WidgetHelpers;

public abstract class ActionMenu {
	@NonNull
	public final ActionContext actionContext;

	/**
	 * Created on the first showActionDialog and kept for later calls.
	 */
	@Nullable
	public SelectionListAdapter adapter;

	@NonNull
	public final Context appContext;

	@NonNull
	public final ArrayList<MenuAction> actions;

	@NonNull
	public final AppSettings settings;

	public ActionMenu(@NonNull final ActionContext actionContext)
	{
		super();

		this.actionContext = actionContext;

		this.appContext = actionContext.getContext();
		this.actions = new ArrayList<>();
		// Taken from WidgetHelpers.getClient, not from actionContext.getSettings().
		this.settings = WidgetHelpers.getClient();
	}

	/**
	 * The dialog most recently built by showActionDialog. onDismiss compares against it, so
	 * dismissing an older dialog leaves the menu's state untouched.
	 */
	@Nullable
	public AlertDialog dialog;

	/**
	 * Opened in onShow and released in onDismiss; null when no subscription is held.
	 */
	@Nullable
	public PrefSubscription refreshHandle;

	/**
	 * Appends the action and attaches it at once. If two actions share an id, performAction finds
	 * the first one added.
	 */
	public final void addAction(@NonNull final MenuAction item)
	{
		this.actions.add(item);
		item.attach(actionContext, this);
	}

	/**
	 * Hook that showActionDialog runs before it builds the dialog, and only when the auto-prepare
	 * preference is true.
	 */
	public void onPrepare()
	{
		// Intentionally left empty
	}

	/**
	 * Meant to be overridden. The base version logs an error and returns null.
	 */
	@Nullable
	public Integer getSelectionIcon() {
		Log.e("f", "getSelectionHeaderIcon() not implemented in class " + this.getClass().getSimpleName());

		return null;
	}

	@Nullable
	public CharSequence getSelectionTitle() {
		Log.e("f", "getSelectionTitle() not implemented in class " + this.getClass().getSimpleName());

		return null;
	}

	/**
	 * Does a linear search for the first action whose actionId matches, runs that action's command
	 * with this menu's context and returns true; returns false if nothing matches. Example: with
	 * actions [action_new, action_delete], performAction(R.id.action_delete) runs the second
	 * command and returns true.
	 */
	public final boolean performAction(
			@IdRes final int actionId)
	{
		final MenuAction action;
		{
			final ArrayList<MenuAction> list = this.actions;

			final Iterator<MenuAction> it = list.iterator();
			Object result = null;
			boolean found = false;

			while (it.hasNext()) {
				final MenuAction element = it.next();
				if (element.actionId == actionId) {
					result = element;
					found = true;

					break;
				}
			}

			action = found
					? (MenuAction) result
					: null;
		}
		if (action != null) {
			action.command.setAdapter(this.actionContext);
			return true;
		}

		return false;
	}

	@CallSuper
	public void onDismiss(final DialogInterface dialog)
	{
		final AlertDialog currentDialog = this.dialog;
		// Teardown happens only for the dialog this menu last created; a stale dialog's dismissal
		// does nothing.
		if (dialog == currentDialog) {
			final PrefSubscription handle = this.refreshHandle;
			if (handle != null) {
				handle.unsubscribe();
			}

			this.refreshHandle = null;
			for (MenuAction it : this.actions) {
				it.onDetached();
			}

			this.dialog = null;
		}
	}

	@CallSuper
	public void onShow(final DialogInterface dialog)
	{
		final AppSettings settings_ = this.settings;
		final String keyRefresh =
				settings_.keys.refreshKey;
		final String refreshKey = keyRefresh;
		// The handle is stored so that onDismiss can unsubscribe it.
		final DispatchCallback callback =
				new DispatchCallback(9, this);
		this.refreshHandle = settings_.createPreference(
				refreshKey,
				callback);

		for (MenuAction it : actions) {
			it.onAttached();
		}
	}

	/**
	 * Replaces the whole list in one step, then attaches each item in array order.
	 */
	public final void setActions(@NonNull final MenuAction[] items) {
		final ArrayList<MenuAction> actions_ = this.actions;
		actions_.clear();
		Collections.addAll(actions_, items);

		for (MenuAction it : items) {
			it.attach(this.actionContext, this);
		}
	}

	@Nullable
	public final AlertDialog showActionDialog()
	{
		final ActionMenu self = this;

		// An empty action list means no dialog and a null return.
		if (self.actions.isEmpty()) {
			return null;
		}

		final ActionDialogManager helper = self
				.actionContext.getClientHelper();
		if (helper == null) {
			Log.e("f", "showActionSelectionDialog: client helper is null");
			return null;
		}

		final AppSettings settings = self.settings;
		// The preference defaults to false, so onPrepare runs only when it is switched on.
		if (settings.prefs.getBoolean(
				settings.keys.autoPrepareKey,
				false)) {
			self.onPrepare();
		}

		// Reuses the adapter from an earlier show if there is one.
		SelectionListAdapter listAdapter = adapter;
		if (listAdapter == null) {
			listAdapter = new SelectionListAdapter(self);
			self.adapter = listAdapter;
		}

		final MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(self.appContext, 0);
		final SelectionListAdapter adapter = listAdapter;

		dialog.setAdapter(adapter,
				new DialogClickHandler(1, self));
		dialog.setNegativeButton(android.R.string.cancel, null);

		dialog.setOnCancelListener(new DialogCancelListener(0));

		// The header is applied first, and the title is then also set on the builder directly, so
		// getSelectionTitle is called twice.
		final DialogHeader header = new DialogHeader(dialog);
		header.title = self.getSelectionTitle();
		header.icon = self.getSelectionIcon();
		header.apply();

		dialog.setTitle(self.getSelectionTitle());

		final AlertDialog currentDialog = dialog
				.create();
		// Stored before show() so that onDismiss can match this dialog.
		self.dialog = currentDialog;

		currentDialog.setCanceledOnTouchOutside(true);

		currentDialog.setOnShowListener(
				new DialogShowListener(2, currentDialog, self));

		// Passed to the dialog manager together with a DismissListener that holds this menu.
		helper.trackDialog(
				currentDialog,
				new DismissListener(3, self));

		currentDialog.show();

		return currentDialog;
	}

}
