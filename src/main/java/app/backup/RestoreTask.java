/*
 * Background job that reads a backup, from a document Uri or from clipboard text, into a
 * BackupImporter. doInBackground opens the source through openInputStream and feeds it to
 * importBackup, recording a readable errorMessage on failure. onCancelled passes the filled
 * importer to the activity's view model and opens the next restore screen, while onFinished shows
 * a restore failure message. Both act only while the task is still the fragment's restoreTask and
 * the fragment is active.
 */
package app.backup;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.backup.BackupActivity;

import app.status.StatusMessageType;
import app.ui4.BackgroundTask;
import widget.WidgetHelpers;

public final class RestoreTask extends BackgroundTask {
	public final      BackupImporter           restorer;
	@Nullable public final Uri                 uri;
	@Nullable public final ClipData            clip;
	/**
	 * Held so the finally block in doInBackground can close the file opened for a Uri source.
	 */
	@Nullable public ParcelFileDescriptor      descriptor;

	public RestoreTask(final RestoreStepFragment owner, final Uri uri) {
		super(owner);
		this.uri = uri;
		clip     = null;
		restorer = new BackupImporter();
	}

	public RestoreTask(final RestoreStepFragment owner, final ClipData clip) {
		super(owner);
		uri      = null;
		this.clip = clip;
		restorer = new BackupImporter();
	}

	@Override
	public final boolean doInBackground(final BackgroundTask owner)
	{
		boolean result = false;
		final RestoreStepFragment fragment = (RestoreStepFragment) this.ownerRef.get();
		// With no fragment or no context there is nothing to report to, so the task marks itself
		// cancelled and fails.
		if (fragment == null) {
			cancelled = true;
			return false;
		}
		final Context context = fragment.getContext();
		if (context == null) {
			cancelled = true;
			return false;
		}
		try (InputStream in = openInputStream(fragment)) {
			// A null stream means no readable source. The result stays false, and errorMessage is
			// set only on the Uri path.
			if (in != null) {
				restorer.importBackup(in);
				result = true;
			}
		}
		catch (final BackupFormatException bfe) {
			// Format errors name the line number, the offending text and the message resource
			// carried by the exception.
			errorMessage = context.getString(R.string.backup_read_failed,
					bfe.lineNumber, bfe.text, context.getString(bfe.messageId));
		}
		catch (final Exception e) {
			errorMessage = e.getLocalizedMessage();
		}
		finally {
			// Closed here as well as the stream, since openInputStream may have set the descriptor
			// before a later step fails. It is then cleared so it is not closed twice.
			if (descriptor != null) {
				try {
					descriptor.close();
				}
				catch (final IOException e) {
					// Ignored
				}
				descriptor = null;
			}
		}
		return result;
	}

	@Override
	public final void onCancelled(final BackgroundTask owner)
	{
		RestoreStepFragment fragment = (RestoreStepFragment) this.ownerRef.get();
		if (fragment != null && (owner == fragment.restoreTask)) {
			fragment.restoreTask = null;
			if (!owner.cancelled && fragment.active) {
				BackupImporter restoreState = restorer;
				fragment.setBusy(false);
				BackupActivity backup = fragment.backupActivity;
				backup.viewModel.session = restoreState;
				backup.addFragmentIfMissing(null, RestoreStepFragment2.class, "mafa:restore2");
			}
		}
	}

	@Override
	public final void onFinished(final BackgroundTask owner)
	{
		final RestoreStepFragment fragment = (RestoreStepFragment) this.ownerRef.get();
		if (fragment != null && (owner == fragment.restoreTask)) {
			fragment.restoreTask = null;
			if (!owner.cancelled && fragment.active) {
				final String message = getErrorMessage();
				fragment.setBusy(false);
				fragment.backupActivity.showFormatted(StatusMessageType.Error,
						R.string.restore_failed, message);
			}
		}
	}

	@Nullable
	public final InputStream openInputStream(final RestoreStepFragment fragment) throws FileNotFoundException
	{
		if (uri != null) {
			final Context context = fragment.getActivity();
			// Without an activity the task is marked cancelled and null is returned.
			if (context == null) {
				cancelled = true;
			}
			else {
				descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
				if (descriptor != null) {
					return new FileInputStream(descriptor.getFileDescriptor());
				}
				errorMessage = WidgetHelpers.getStringFormatted(R.string.restore_cant_read_file, uri.toString());
			}
		}
		else if (clip != null) {
			// Uses the first item whose text form is non-empty. For example, items "" then "abc"
			// yield a stream over "abc", encoded in the platform default charset.
			for (int i = 0, n = clip.getItemCount(); i < n; ++i) {
				ClipData.Item item = clip.getItemAt(i);
				final CharSequence text = item.coerceToText(WidgetHelpers.getApp());
				final String s = text.toString();
				if (!TextUtils.isEmpty(s)) {
					return new ByteArrayInputStream(s.getBytes());
				}
			}
		}
		return null;
	}
}
