package app.backup;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.TimerTask;

import app.bookmark.BookmarkManager;
import app.common.UserAgent;
import app.config.AppSettings;
import app.radio.list.BottomPanelFragment;
import app.status.AppStatusManager;
import app.status.StatusMessageFragment;
import app.ui2.AlbumArtFragment;
import app.ui2.DirectoryHeaderFragment;
import app.ui2.HeaderFragment;
import app.ui2.MultiCallback;
import app.ui2.NavigationDrawerFragment;
import app.ui2.PlayQueueFragment;
import app.ui2.PlayerContainerFragment;
import app.ui2.PlayerFragment;
import app.ui2.PlaylistDetailsFragment;
import app.ui2.TagRecyclerFragment;
import app.ui2.TrackDetailsFragment;
import app.ui3.ScrollSpeedListener;
import app.ui4.TextHelper;
import app.ui4.UiUtils;
import home.HomeFragment;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdHttpStreamingConfig;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;
import software.pelvivia.android.mpd.view.ListSliderView;

/**
 * Simple helper class to implement some callables.
 *
 */
public final class DeferredAction implements Runnable {
	/**
	 * The action parmeters determine the kind of callback to invoke.
	 * See the run() method for details.
	 */
	public final int action;
	/**
	 * An object on which the action if defined.
	 * See the run() method for details.
	 */
	public final Object target;

	/**
	 * The action code picks the case in run() and fixes the type target must have; a mismatched
	 * pair fails with ClassCastException.
	 */
	public DeferredAction(int action, Object target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public void run() {
		switch (action) {
		// Only clears the field, so BackupResultFragment can post a new task on its next resume.
		case 0:
			((BackupResultFragment) target).pendingRefresh = null;
			break;

		case 1: {
			RestoreStepFragment restore = (RestoreStepFragment) target;
			// The paste button is only updated while the fragment is active, and is enabled only
			// when the clipboard holds a primary clip.
			if (restore.active) {
				ClipboardManager clipboard = (ClipboardManager) restore.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
				restore.pasteButton.setEnabled(clipboard != null && clipboard.hasPrimaryClip());
			}
			break;
		}

		case 2:
			runKind2();
			break;
		case 3:
			((BookmarkManager) target).loadBookmarks();
			break;
		case 4:
			((MpdSettingsFragment) target).requestPhoneStatePermission();
			break;
		case 6:
			((DirectoryHeaderFragment) target).updateHeader();
			break;
		case 7:
			((HeaderFragment) target).bindHeader();
			break;
		case 9:
			runKind9();
			break;
		case 10:
			runKind10();
			break;
		case 11:
			runKind11();
			break;
		case 12:
			runKind12();
			break;
		case 13:
			runKind13();
			break;
		case 14:
			runKind14();
			break;
		case 15:
			runKind15();
			break;
		case 16:
			runKind16();
			break;
		case 17:
			runKind17();
			break;
		case 18:
			AppStatusManager manager = (AppStatusManager) target;
			ArrayList<Object> items = manager.entries;
			// Rotation needs at least two permanent entries; the task reposts itself first so it
			// keeps cycling every rotationInterval.
			if (manager.permanentCount > 1) {
				manager.handler.postDelayed(manager.rotationTask, manager.rotationInterval);
				if (manager.permanentCount > items.size()) {
					int permanentCount = manager.permanentCount;
					Log.e("c", "mPermanentItemsCount = " + permanentCount + ", mStatusItems.size() = " + items.size());
					return;
				}

				// Only the permanent prefix rotates by one, moving its last entry to the front,
				// e.g. [A, B, C] becomes [C, A, B]; later entries stay put.
				Collections.rotate(items.subList(0, manager.permanentCount), 1);
				manager.dispatchUpdate();

			}
			break;
		case 19:
			((StatusMessageFragment) target).messageView.setSelected(true);
			break;

		case 25:
			MultiCallback list = ((ScrollSpeedListener) target).scrollListener;
			// The callback may be absent, in which case nothing is dispatched.
			if (list != null) {
				list.flush();
			}
			break;
		case 26:
			runKind26();
			break;
		case 27:
			((MpdServer) target).startIdle();
			break;
		default:
			break;

		}
	}

	/** Kind 2 of run(), in its own method. */
	private void runKind2() {
			((BottomPanelFragment) target).refreshPlayerInfo();
	}

	/** Kind 9 of run(), in its own method. */
	private void runKind9() {
			MpdHttpStreamingConfig c = (MpdHttpStreamingConfig) target;
			// The flag is cleared before updating, so a new stats update can be scheduled again.
			c.statsUpdateScheduled = false;
			c.updateSummary();
	}

	/** Kind 10 of run(), in its own method. */
	private void runKind10() {
			((TagRecyclerFragment) target).updateStickyHeaderPosition();
	}

	/** Kind 11 of run(), in its own method. */
	private void runKind11() {
			((AlbumArtFragment) target).updateAlbumArtView();
	}

	/** Kind 12 of run(), in its own method. */
	private void runKind12() {
			((NavigationDrawerFragment) target).updateServerScroll();
	}

	/** Kind 13 of run(), in its own method. */
	private void runKind13() {
			((PlayerContainerFragment) target).refreshPane();
	}

	/** Kind 14 of run(), in its own method. */
	private void runKind14() {
			PlayerFragment f = (PlayerFragment) target;
			int[] actionIds = PlayerFragment.actionIds;
			// Nothing is updated once the player is inactive; with a null status the progress bar
			// is left as it is.
			if (!f.active) {
				return;
			}
			if (f.status != null) {
				if (f.durationView != null) {
					// With a known duration the formatted status time is shown, otherwise the
					// rounded elapsed position.
					f.durationView.setText(
						f.status.hasDuration() ? f.status.formatTime(f.getResources(), f.config.getTimeMode()) : TextHelper.formatDuration(f.getResources(), Math.round(f.status.currentPosition()))
					);
				}
				f.updateProgressBar();
			}
	}

	/** Kind 15 of run(), in its own method. */
	private void runKind15() {
			// This runnable updates the time display for the currently playing
			// item in the play queue list.  It is more light-weight than a full
			// refresh and as such worth to implement separately.
			//
			PlayQueueFragment playQueue = (PlayQueueFragment) target;
			int[] ids = PlayQueueFragment.QUEUE_ACTION_IDS;
			String userAgent = UserAgent.USER_AGENT;
			if (playQueue.active && playQueue.currentAdapter != null && playQueue.status.isPlaying()) {
				ListSliderView list = playQueue.listView;
				if (list != null) {
					int first = list.getFirstVisiblePosition();
					int last = list.getLastVisiblePosition();
					for (int index = first; index <= last; ++index) {
						// Child views are indexed from the first visible row, e.g. first visible
						// 10 and position 12 give child 2.
						View child = list.getChildAt(index - first);
						MpdObjectViewBinder holder = MpdObjectViewBinder.fromView(child);
						MpdObject current = holder == null ? null : holder.mpdObject;
						// Ensure this is an object supporting duration.
						//
						if (current instanceof QueueItem) {
							ServerStatus status = playQueue.status;
							if (status.isCurrentSong(((QueueItem) current).getQueueId())) {
								ServerStatus currentStatus = playQueue.status;
								// Falls back to the status duration only for the current song, and
								// to 0 when neither knows a duration.
								float duration = ((QueueItem) current).hasDuration() ? ((QueueItem) current).getDuration()
										: currentStatus.isCurrentSong(((QueueItem) current).getQueueId()) && currentStatus.hasDuration() ? currentStatus.duration() : 0.0f;
								if (duration > 0.0f) {
									// Duration known, update duration view with time elapsed
									//
									TextView text = (TextView) child.findViewById(R.id.extra_2);
									if (text != null) {
										AppSettings config = WidgetHelpers.getClient();
										text.setText(playQueue.status.formatTime(playQueue.getResources(), config.getTimeMode()));
										text.setTypeface(null, Typeface.BOLD);
									}
									ProgressBar progress = (ProgressBar) child.findViewById(R.id.progress_bar);
									if (progress != null) {
										// Scales progress to the bar maximum, e.g. progress 0.25
										// with max 1000 gives 250.
										progress.setProgress(UiUtils.roundFloatToInt(playQueue.status.progress() * (float) progress.getMax()));
										progress.invalidate();
									}
								}
								else {
									// Duration not known, update time elapsed
									//
									TextView text = (TextView) child.findViewById(R.id.duration);
									if (text != null) {
										text.setText(TextHelper.formatDuration(playQueue.getResources(), Math.round(playQueue.status.currentPosition())));
										text.setTypeface(null, Typeface.BOLD);
									}
								}
								// Only one row is the current song, so the scan stops after
								// updating it.
								break;
							}
						}
					}
				}
			}
			else {
				// Not playing or not shown, clear current task
				//
				TimerTask task = playQueue.countdownTask;
				if (task != null) {
					task.cancel();
				}
				playQueue.countdownTask = null;
			}
	}

	/** Kind 16 of run(), in its own method. */
	private void runKind16() {
			((PlaylistDetailsFragment) target).popIfPlaylistRemoved();
	}

	/** Kind 17 of run(), in its own method. */
	private void runKind17() {
			TrackDetailsFragment details = (TrackDetailsFragment) target;
			// Restoring the scroll position is skipped while the fragment is being removed or is
			// inactive.
			if (!details.isRemoving() && details.active) {
				ScrollView scroll = details.scrollView;
				scroll.scrollTo(0, details.scrollPosition);
			}
	}

	/** Kind 26 of run(), in its own method. */
	private void runKind26() {
			RecyclerView.Adapter adapterItem = ((HomeFragment) target).mAdapter;
			adapterItem.notifyDataSetChanged();
	}
}
