/*
 * Shows the outcome of a backup. On success it looks up the saved document through the content
 * resolver to get its display name, size and delete flag, shows these with the URI in styled text,
 * and enables the view and delete buttons to match; otherwise it hides the file views and shows
 * the failure reason. The BackupInfo comes from saved instance state first, then from the fragment
 * arguments, and is written back in onSaveInstanceState. The buttons are wired to
 * BackupClickListener actions 0 (view), 1 (delete) and 2 (done), and the delete action calls
 * refreshViews again. On resume the views are refreshed and a DeferredAction of action 0 is posted
 * for 3000 ms later; all it does is clear pendingRefresh, and onPause removes it.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract.Document;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;
import app.common.UserAgent;
import app.ui4.ViewUtils;
import app.result.StreamUtils;

/**
 * The result of the backup operation.
 *
 * This displays the success or error message plus in either case
 * a way to get back to the MPD client.
 *
 */
public class BackupResultFragment extends BackupFragment {

	/**
	 * Action code 0, which DeferredAction.run handles by clearing this fragment's pendingRefresh.
	 */
	public final static int NO_REQUEST = 0;

	public BackupInfo backupInfo;

	public TextView resultText;
	public TextView fileText;
	public Button deleteButton;
	public Button viewButton;

	/**
	 * The hosting backup activity.
	 */
	public BackupActivity activity5;

	/**
	 * If not {@code null} holds a task posted on resume; it clears this field when run.
	 */
	public DeferredAction pendingRefresh;

	/**
	 * Obtain the backup result details.
	 *
	 * @return The backup result details.
	 */
	public final BackupInfo getBackupInfo() {
		// Created lazily so callers never get null; a fresh instance has status INIT and a null
		// uri, so refreshViews would show its empty reason.
		if (backupInfo == null) {
			backupInfo = new BackupInfo();
		}
		return backupInfo;
	}

	/**
	 * Refresh the different views to represent the current state of {@code backupInfo}.
	 */
	public final void refreshViews() {
		// Returns before touching any view field, because those fields are only set in
		// onViewCreated.
		if (!active || isDetached()) {
			// Not active or detached
			//
			return;
		}

		// Query details of the backup file
		//
		String name = "?";
		// -1 means unknown and stays that way when the provider reports a null SIZE.
		long fileSize = -1;
		boolean canDelete = false;
		boolean canRead = false;
		BackupInfo backupInfo = getBackupInfo();
		Uri uri = getBackupInfo().uri;
		if (uri != null) {
			Context context = getContext();
			if (context != null) {
				ContentResolver content = context.getContentResolver();
				try {
					// Cursor indices 0, 1 and 2 below follow this column order.
					String[] columns = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, Document.COLUMN_FLAGS };
					// try-with-resources closes the cursor. A null cursor or an empty result
					// leaves canRead and canDelete false.
					try (Cursor cursor = content.query(uri, columns, null, null, null, null)) {
						if (cursor != null && cursor.moveToFirst()) {
							name = cursor.getString(0);
							if (!cursor.isNull(1)) {
								fileSize = cursor.getInt(1);
							}
							canRead = true;
							// Delete is offered only when the provider sets FLAG_SUPPORTS_DELETE
							// in the document's flags.
							canDelete = (cursor.getInt(2) & Document.FLAG_SUPPORTS_DELETE) != 0;
						}
					}
				}
				catch (Exception ex) {
					// Any exception is only logged, so the file is then shown as not accessible
					// and both buttons stay disabled.
					Log.e("k", "Failed to query backup uri", ex);
				}
			}
		}

		if (backupInfo.status == BackupInfo.BACKUP_STATUS_OK) {
			Context context = requireContext();
			resultText.setText(R.string.backup_saved_to_file);
			if (backupInfo.uri != null) {
				SpannableStringBuilder sb = new SpannableStringBuilder();
				// For a name "a.txt", the span at 1.1 size covers "a.txt\n" (0 to 6), the bold
				// span covers the formatted size line from 6, and the URI follows unstyled.
				if (canRead) {
					int start = 0;
					sb.append(name).append('\n');
					int end = sb.length();
					sb.setSpan(new RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(Formatter.formatFileSize(context, fileSize)).append('\n');
					start = end;
					end = sb.length();
					sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					int start = 0;
					sb.append(getString(R.string.backup_file_not_accessible)).append('\n');
					int end = sb.length();
					sb.setSpan(new RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(backupInfo.uri.toString());
				fileText.setText(sb);
			}
			deleteButton.setEnabled(canDelete);
			viewButton.setEnabled(canRead);
		}
		else {
			// Not successful: the file row and both buttons are hidden and only the reason is
			// shown.
			ViewUtils.setVisible(fileText, false);
			ViewUtils.setVisible(deleteButton, false);
			ViewUtils.setVisible(viewButton, false);

			resultText.setText(backupInfo.reason);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity5 = (BackupActivity) getActivity();

		// Saved state takes priority, so a recreated fragment keeps its restored info instead of
		// re-reading the arguments.
		if (savedInstanceState != null) {
			Bundle infoBundle = savedInstanceState.getBundle("mafa:backup_info");
			if (infoBundle != null) {
				backupInfo = BackupInfo.fromBundle(infoBundle);
			}
		}
		if (backupInfo == null) {
			Bundle args = getArguments();
			if (args != null) {
				backupInfo = BackupInfo.fromBundle(args);
			}
		}
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.backup_step_2, container, false);
	}

	@Override
	public final void onPause() {
		// Removing the callback keeps the delayed task from running while paused, and clearing the
		// field lets the next onResume post a new one.
		if (pendingRefresh != null) {
			View view = getView();
			if (view != null) {
				view.removeCallbacks(pendingRefresh);
			}
			pendingRefresh = null;
		}
		super.onPause();
	}
	@Override
	public final void onResume() {
		super.onResume();
		refreshViews();

		View view = getView();
		// Posts only when none is pending, so repeated resumes never stack tasks.
		if (view != null && pendingRefresh == null) {
			pendingRefresh = new DeferredAction(BackupResultFragment.NO_REQUEST, this);
			view.postDelayed(pendingRefresh, 3000);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved if getBackupInfo was never called and no info was restored.
		if (backupInfo != null) {
			outState.putBundle("mafa:backup_info", backupInfo.toBundle());
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		resultText = (TextView) view.findViewById(R.id.backup_result);
		fileText = (TextView) view.findViewById(R.id.backup_file);
		deleteButton = (Button) view.findViewById(R.id.backup_delete_file);
		viewButton = (Button) view.findViewById(R.id.backup_view_file);
		// Action numbers must match the switch in BackupClickListener.onClick: 0 views, 1 deletes,
		// anything else finishes the activity.
		viewButton.setOnClickListener(new BackupClickListener(this, 0));
		deleteButton.setOnClickListener(new BackupClickListener(this, 1));

		Button button = (Button) view.findViewById(R.id.backup_done);
		if (button != null) {
			button.setOnClickListener(new BackupClickListener(this, 2));
		}
		Context context = requireContext();
		Drawable icon = StreamUtils.getDrawable(context, R.drawable.ic_file_black_24px);
		// The file icon is scaled to three text lines; for a line height of 20 px it becomes 60 by
		// 60 px.
		int size = fileText.getLineHeight() * 3;
		icon.setBounds(0, 0, size, size);
		fileText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.backup_file_icon_padding));
		fileText.setCompoundDrawables(icon, null, null, null);
		String userAgent = UserAgent.USER_AGENT;
	}

}
