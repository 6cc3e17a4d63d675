/*
 * Handles the restore source buttons. Index 0 lets the user pick a text document through the
 * system picker, and its result goes to a DispatchCallback bound to the owner. Any other index
 * reads the clipboard, marks the owner busy and starts a RestoreTask on the clip directly.
 */
package app.backup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import software.pelvivia.android.mpd.R;

import app.callbacks.DispatchCallback;
import app.status.StatusMessageType;
import widget.WidgetHelpers;

public final class RestoreStepClickListener implements View.OnClickListener {
	public final int                 index;
	public final RestoreStepFragment owner;

	public RestoreStepClickListener(final RestoreStepFragment owner, final int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (index) {
			case 0:
				{
					FragmentActivity activity = owner.getActivity();
					if (activity != null) {
						final ActivityResultLauncher<String[]> launcher =
								activity.getActivityResultRegistry().register(
								"mafa:backup_open",
								new ActivityResultContracts.OpenDocument(),
								new DispatchCallback(15, owner));
						// The launcher stays registered until the fragment is destroyed; at that
						// point the observer unregisters it and removes itself.
						owner.getLifecycle().addObserver(new LifecycleEventObserver() {
							@Override
							public void onStateChanged(final LifecycleOwner source,
									final Lifecycle.Event event) {
								if (event == Lifecycle.Event.ON_DESTROY) {
									launcher.unregister();
									source.getLifecycle().removeObserver(this);
								}
							}
						});
						launcher.launch(new String[]{"text/plain"});
					}
				}
				break;
			default:
				try {
					final ClipboardManager clipboard = (ClipboardManager)
							owner.backupActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard != null) {
						final ClipData data = clipboard.getPrimaryClip();
						// A null primary clip means there is nothing to restore, so a warning is
						// shown and no task starts.
						if (data == null) {
							owner.backupActivity.showFormatted(StatusMessageType.Warning,
									R.string.restore_clipboard_empty);
						}
						else {
							owner.setBusy(true);
							// Stored on the owner so its onStop can cancel the task and the task's
							// callbacks can tell they are still current.
							owner.restoreTask = new RestoreTask(owner, data);
							WidgetHelpers.getApp().executeAsync(owner.restoreTask);
						}
					}
				}
				catch (final Exception e) {
					// Any exception from the clipboard calls is logged and shown to the user with
					// its message.
					Log.e("c0", "Failed to get clipboard data");
					owner.backupActivity.showFormatted(StatusMessageType.Error,
							R.string.restore_clipboard_failed, e.getLocalizedMessage());
				}
				break;
		}
	}
}
