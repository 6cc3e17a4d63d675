package actions;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.DispatchCallback;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.dialogs.DialogHeader;
import app.ui.DialogClickHandler;
import app.ui.DialogShowListener;
import app.ui.DismissListener;

import widget.WidgetHelpers;

/**
 * Base for a list-of-actions dialog. dialog is non-null only while that dialog is shown, and
 * refreshHandle is set only between show and dismiss.
 */
public abstract class ActionMenu {
	@NonNull
	public final ActionContext actionContext;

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
		this.settings = WidgetHelpers.getClient();
	}

	@Nullable
	public j.h_2 dialog;

	@Nullable
	public PrefSubscription refreshHandle;

	/**
	 * attach runs after the action is in the list, so the action can already see itself there.
	 */
	public final void addAction(@NonNull final MenuAction item)
	{
		this.actions.add(item);
		item.attach(actionContext, this);
	}

	public void onPrepare()
	{
		// Intentionally left empty
	}

	/**
	 * The default logs an error and returns null. Subclasses with a header override it.
	 */
	@Nullable
	public Integer getSelectionIcon() {
		Log.e("f", "getSelectionHeaderIcon() not implemented in class " + this.getClass().getSimpleName());

		return null;
	}

	@Nullable
	public CharSequence getSelectionTitle2() {
		Log.e("f", "getSelectionTitle() not implemented in class " + this.getClass().getSimpleName());

		return null;
	}

	/**
	 * The first action with a matching id wins. Returns false when no action has that id.
	 */
	public final boolean performAction(
			@IdRes final int actionId)
	{
		final MenuAction action;
		{
			final var list = this.actions;

			final var it = list.iterator();
			Object result = null;
			boolean found = false;

			while (it.hasNext()) {
				final var element = it.next();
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
			// The command gets the menu's action context, not the caller's.
			action.command.setAdapter(this.actionContext);
			return true;
		}

		return false;
	}

	@CallSuper
	public void onDismiss(final DialogInterface dialog)
	{
		final var currentDialog = this.dialog;
		// Dismissals of any other dialog are ignored, so a stale dialog cannot drop the current
		// subscription or detach the actions.
		if (dialog == currentDialog) {
			final var handle = this.refreshHandle;
			if (handle != null) {
				handle.unsubscribe();
			}

			this.refreshHandle = null;
			for (var it : this.actions) {
				it.onDetached();
			}

			this.dialog = null;
		}
	}

	@CallSuper
	public void onShow(final DialogInterface dialog)
	{
		final var settings_ = this.settings;
		final var keyRefresh =
				settings_.keys.refreshKey;
		final var refreshKey = keyRefresh;
		final var callback =
				new DispatchCallback(9, this);
		// Subscribes to the refresh setting while the dialog is shown. onDismiss unsubscribes.
		this.refreshHandle = settings_.createPreference(
				refreshKey,
				callback);

		for (var it : actions) {
			it.onAttached();
		}
	}

	/**
	 * Replaces the whole list. Each item is attached only after all items are in place.
	 */
	public final void setActions(@NonNull final MenuAction[] items) {
		final var actions_ = this.actions;
		actions_.clear();
		Collections.addAll(actions_, items);

		for (var it : items) {
			it.attach(this.actionContext, this);
		}
	}

	@Nullable
	public final j.h_2 showActionDialog()
	{
		final var self = this;

		// No dialog is shown when there are no actions or no client helper. Callers get null.
		if (self.actions.isEmpty()) {
			return null;
		}

		final var helper = self
				.actionContext.getClientHelper();
		if (helper == null) {
			Log.e("f", "showActionSelectionDialog: client helper is null");
			return null;
		}

		final var settings = self.settings;
		// onPrepare runs only when the auto-prepare setting is on (it defaults to off).
		if (settings.prefs.getBoolean(
				settings.keys.autoPrepareKey,
				false)) {
			self.onPrepare();
		}

		// The adapter is created once and reused on later shows.
		var listAdapter = adapter;
		if (listAdapter == null) {
			listAdapter = new SelectionListAdapter(self);
			self.adapter = listAdapter;
		}

		final var dialog = new c6.b_2(self.appContext, 0);
		final var controller = (j.e_2) dialog.r;
		final var adapter = listAdapter;

		dialog.s(adapter,
				new DialogClickHandler(1, self));
		dialog.v(android.R.string.cancel, null);

		controller.o = new DialogCancelListener(0);

		final var header = new DialogHeader(dialog);
		header.title = self.getSelectionTitle2();
		header.icon = self.getSelectionIcon();
		header.apply();

		controller.e = self.getSelectionTitle2();

		final var currentDialog = dialog
				.g();
		// Stored before showing, so onDismiss can match this instance.
		self.dialog = currentDialog;

		currentDialog.setCanceledOnTouchOutside(true);

		currentDialog.setOnShowListener(
				new DialogShowListener(2, currentDialog, self));

		// The dismiss listener is handed to the helper, which routes it back to onDismiss.
		helper.trackDialog(
				currentDialog,
				new DismissListener(3, self));

		currentDialog.show();

		return currentDialog;
	}

}
