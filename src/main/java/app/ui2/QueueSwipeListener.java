/*
 * Turns swipes on play-queue rows into MPD commands and picks the thumb icon shown while swiping.
 * Both methods resolve the row through the fragment's current queue adapter. When no track is
 * found, setScrollOffset sends nothing and createThumb falls back to the slider's zone icon.
 */
package app.ui2;

import android.graphics.drawable.Drawable;

import app.ui.ItemCallbacks;
import app.ui.ListSliderCallbacks;
import kotlin.UninitializedPropertyAccessException;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.view.ListSliderView;

import java.util.Objects;

public final class QueueSwipeListener
  implements ListSliderCallbacks, ItemCallbacks {
  public final ListSliderView slider;
  public final PlayQueueFragment pane;

  public QueueSwipeListener(PlayQueueFragment fragment, ListSliderView slider) {
    pane = fragment;
    this.slider = slider;
  }

  @Override
  public void setScrollOffset(int position, int side) {
    int[] actionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
    PlayQueueFragment fragment = pane;
    BaseQueueAdapter queueAdapter = fragment.currentAdapter;
    QueueItem track = null;
    if (queueAdapter != null) {
      track = queueAdapter.getTrackAt(position);
    }
    if (track != null) {
      MpdServer server = fragment.getConnection();
      if (server == null) return;
      // Side 3 removes the track by its queue id, then tells the adapter the row changed so it is
      // redrawn.
      if (side == 3) {
        int queueId = track.getQueueId();
        server.sendCommand(new Command.DeleteId(queueId));
        BaseQueueAdapter adapter = fragment.currentAdapter;
        if (adapter != null) {
          adapter.onItemChanged(position);
        }
        return;
      }
      if (side != 4) return;
      // Side 4 on the current song toggles playback, pausing or stopping while playing and playing
      // otherwise; on any other track it starts that track.
      if (fragment.status.isCurrentSong(track.getQueueId())) {
        if (fragment.status.isPlaying()) {
          MpdServer.pauseOrStop(server);
        } else {
          server.play();
        }
        return;
      }
      int queueId = track.getQueueId();
      Command cmd = new Command.PlayId(queueId);
      server.sendCommand(cmd);
    }
  }

  @Override
  public Drawable createThumb(int position, int side) {
    int[] actionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
    PlayQueueFragment fragment = pane;
    BaseQueueAdapter queueAdapter = fragment.currentAdapter;
    QueueItem item = null;
    if (queueAdapter != null) {
      item = queueAdapter.getTrackAt(position);
    }

    // Matches setScrollOffset: a side-4 swipe on the playing song would pause it, so the pause
    // icon is shown instead of the zone icon.
    if (item != null && side == 4 &&
        fragment.status.isCurrentSong(item.getQueueId()) &&
        fragment.status.isPlaying()) {
      Drawable pauseIcon = fragment.pauseDrawable;
      if (pauseIcon == null) {
        throw new UninitializedPropertyAccessException("mPlayerPauseIcon");
      }
      return pauseIcon;
    }

    // Falls back to the slider's own icon for this side; a missing icon throws.
    Drawable zoneIcon = slider.getZoneIcon(side);
    Objects.requireNonNull(zoneIcon);
    return zoneIcon;
  }
}
