/*
 * Implements ActionContext for a fragment by forwarding nearly every call unchanged to another
 * context. A few queries are answered from the owning MpdObjectFragment instead: rename permission
 * comes from its favorites model, and the selected object comes from its current MPD object.
 * getItems returns null. openPane is the one forwarded call that alters an argument.
 */
package app.ui2;

import app.favorites.FavoriteViewModel;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import actions.ActionContext;
import app.ui3.ActionDialogManager;
import app.config.AppSettings;
import androidx.appcompat.app.AlertDialog;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.panes.MpdPanesContent;
import app.status.StatusMessageType;
import app.db.server.MpdUri;

// forwards actions to another ActionContext, answering object and favorite queries from the owning fragment
public class DelegatingPaneHost implements ActionContext {

	/**
	 * Receives every call that is not answered from owner.
	 */
	public final ActionContext delegate;
	public final MpdObjectFragment owner;

	public DelegatingPaneHost(MpdObjectFragment f, ActionContext client) {
		owner = f;
		delegate = client;
	}

	@Override
	public final void openPane(MpdPanesContent paneType, boolean dontFlip) {
		// dontFlip is ignored; the delegate is always asked to open the pane with true.
		delegate.openPane(paneType, true);
	}

	@Override
	public final void showMessage(StatusMessageType type, String text) {
		delegate.showMessage(type, text);
	}

	@Override
	public final void showStatus(StatusMessageType type, int message,
	                       Object...args) {
		delegate.showStatus(type, message, args);
	}

	@Override
	public final void setBusy(boolean busy) {
		delegate.setBusy(busy);
	}

	@Override
	public final void showError(String title, int message, Object...
			args) {
		delegate.showError(title, message, args);
	}

	@Override
	public final boolean canDelete(MpdObject item) {
		return delegate.canDelete(item);
	}

	@Override
	public final AppSettings getSettings() {
		return delegate.getSettings();
	}

	@Override
	public final void showConfirmDialog(int titleId, int msgId, int dialogId,
	                              DialogInterface.OnClickListener cb) {
		delegate.showConfirmDialog(titleId, msgId, dialogId, cb);
	}

	@Override
	public final boolean canRename(MpdObject q) {
		// Renaming is allowed only for favourites: false when the owner has no favorites model or
		// the object's favourites URI is not in it.
		FavoriteViewModel favoritesHello = owner.favoritesModel;
		return favoritesHello != null && favoritesHello.isFavorite(q
				.getFavoritesUri());
	}

	@Override
	public final void openPlaylistView(MpdUri uri, Bundle state) {
		delegate.openPlaylistView(uri, state);
	}

	@Override
	public List getItems() {
		return null;
	}

	@Override
	public final void showDialog(AlertDialog fragment) {
		delegate.showDialog(fragment);
	}

	@Override
	public final ActionDialogManager getClientHelper() {
		return delegate.getClientHelper();
	}

	@Override
	public final void dismissDialog2() {
		delegate.dismissDialog2();
	}

	@Override
	public final void openItem(ListItemType item) {
		delegate.openItem(item);
	}

	@Override
	public final Context getContext() {
		return delegate.getContext();
	}

	@Override
	public final void showSoftKeyboard(View text) {
		delegate.showSoftKeyboard(text);
	}

	@Override
	public final MpdObject getSelectedObject() {
		// Builds a fresh object from the canonical form of the owner's object URI, so
		// owner.mpdObject must be set when this is called, or a NullPointerException results.
		return MpdObject.create(owner.mpdObject.getUri().canonicalize());
	}

	@Override
	public final boolean isSelectable(MpdObject obj) {
		return delegate.isSelectable(obj);
	}
}
