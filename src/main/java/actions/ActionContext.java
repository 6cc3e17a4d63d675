/*
 * Declares the host services that an action menu and its commands call into: the Android context,
 * the settings, selection queries, dialog display, navigation and status reporting. ActionMenu
 * keeps one instance. It passes that instance to each MenuAction it attaches and to each command's
 * setAdapter. Commands read the dialog manager from it and show confirmations, status lines and
 * errors through it.
 */
package actions;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.List;

import app.config.AppSettings;
import app.db.server.MpdUri;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;

import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.panes.MpdPanesContent;

public interface ActionContext {

	/**
	 * May return null. In that case ActionMenu.showActionDialog logs and shows nothing, and the
	 * commands in this package that need a manager skip their work.
	 */
	@Nullable ActionDialogManager getClientHelper();

	@NonNull Context getContext();

	boolean isSelectable(@Nullable MpdObject obj);

	@Nullable MpdObject getSelectedObject();

	@Nullable List getItems();

	boolean canRename(@Nullable MpdObject item);

	boolean canDelete(@Nullable MpdObject item);

	@NonNull AppSettings getSettings();

	void openItem(@NonNull ListItemType item);

	void showSoftKeyboard(@Nullable View view);

	void dismissDialog2();

	void showDialog(@NonNull AlertDialog dialog);

	void setBusy(boolean busy);

	void openPlaylistView(
			@NonNull MpdUri uri,
			@Nullable Bundle args);

	void openPane(
			@NonNull MpdPanesContent pane,
			boolean clear);

	void showMessage(
			@NonNull StatusMessageType type,
			@NonNull String text);

	void showStatus(
			@NonNull StatusMessageType type,
			@StringRes int resId,
			@Nullable Object... args);

	/**
	 * s is the server's result text when one exists; PlaylistsDeleteHandler passes it together
	 * with the failure string resource.
	 */
	void showError(
			@Nullable String s,
			@StringRes final int resId,
			@Nullable Object... args);

	/**
	 * PlaylistAction passes the title, message and confirm-button string resources, plus the
	 * listener for the OK button.
	 */
	void showConfirmDialog(
			final int titleRes,
			final int textRes,
			final int actionRes,
			final @NonNull DialogInterface.OnClickListener okClickListener);
}
