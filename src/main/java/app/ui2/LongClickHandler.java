/*
 * Handles long presses on the player screen. Kinds 0 and 1 start a held seek, forward or backward,
 * passing the volume fraction, negated for backward. Any other kind stops playback of the current
 * track.
 */
package app.ui2;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class LongClickHandler
    implements View.OnLongClickListener
{
  public final int kind;
  public final PlayerFragment fragment;
  
  public LongClickHandler(PlayerFragment fragment, int kind)
  {
    this.kind = kind;
    this.fragment = fragment;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    switch (kind)
    {
      case 0:
        ImageView seek = fragment.seekForwardView;
        if (seek != null)
        {
          fragment.startHoldSeek(seek, fragment.getVolumeFraction());
        }
        // The press is consumed even when the seek view is missing.
        return true;
      case 1:
        seek = fragment.seekBackwardView;
        if (seek != null)
        {
          fragment.startHoldSeek(seek, -fragment.getVolumeFraction());
        }
        return true;
      default:
        if (!fragment.seekEnabled) {
          return false;
        }
        Command.TrackInfo track = fragment.currentTrackInfo();
        if (track == null) {
          return false;
        }
        MpdServer server = fragment.getConnection();
        if (server == null) {
          return false;
        }
        ServerStatus status = fragment.status;
        // Stops only when the shown track is the server's current song and playback isn't already
        // stopped; otherwise returning false leaves the press unconsumed.
        if ((status != null) && (status.isCurrentSong(track.Id)) && (!status.isStopped()))
        {
          server.stop();
          View stateView = fragment.stateView;
          if (stateView != null) {
            // The feedback flags differ below SDK 33 and from SDK 33 on.
            stateView.performHapticFeedback(0, Build.VERSION.SDK_INT < 33 ? 2 : 0);
          }
          return true;
        }
        return false;
    }
  }
}
