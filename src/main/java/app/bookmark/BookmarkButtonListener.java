/*
 * Handles clicks on the bookmark dialog's three buttons, choosing by the action code it was built
 * with. Code 0 deletes the track's bookmark on the server, 1 resumes playback at the bookmark
 * through the browse activity's controller, and any other value stores the current play position
 * as the bookmark. All state is read from the dialog fragment it was given. Server replies arrive
 * later on the manager's handlers, not here.
 */
package app.bookmark;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui2.BaseActivity;
import app.ui3.ActionDialogManager;
import app.ui3.BookmarkResumer;
import app.ui4.TextHelper;
import app.status.AppStatusManager;
import app.status.StatusMessageType;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.MpdServer;

public final class BookmarkButtonListener implements View.OnClickListener {
  public final int action;
  public final BookmarkDialogFragment fragment;

  public BookmarkButtonListener(BookmarkDialogFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    BookmarkDialogFragment f = fragment;
    switch (action) {
      case 0: { // bm_delete -> delete bookmark
        if (f.server != null) {
          BookmarkManager bm = f.server.getCoverArtLoader();
          String file = f.track == null ? "" : f.track.trackInfo.file;
          // The manager holds the server weakly; if the server is gone the delete is skipped, but
          // the dialog is still dismissed.
          MpdServer client = bm.serverRef.get();
          if (client != null) {
            client.sendOutOfBand(new Command.BookmarkDelete(file), bm.deleteHandler);
          }
          f.dismiss();
        }
      }
      break;
      case 1: { // bm_goto -> play
        if (f.server != null && f.bookmark != null) {
          FragmentActivity activity = f.getActivity();
          // Resuming needs the browse activity's controller; from any other activity, or with no
          // controller, the dialog only closes.
          if (activity instanceof MpdBrowseActivity) {
            ActionDialogManager browseCtrl = ((MpdBrowseActivity)activity).browseController;
            if (browseCtrl != null) {
              BookmarkResumer.start(f.bookmark, f.trackId, browseCtrl, f.server);
            }
          }
          f.dismiss();
        }
      }
      break;
      default: { // bm_update
        if (f.server != null && f.track != null) {
          // The position stays 0, the track start, unless this track is the one playing now.
          int pos = Math.round(0);
          ServerStatus stats = f.server == null ? null : f.server.serverStats;
          if (stats != null && stats.isCurrentSong(f.trackId)) {
            // The position comes back in seconds; for example, 12.3456 becomes 12346 ms after the
            // conversion below.
            float seconds = stats.currentPosition();
            // convert to millis
            pos = Math.round(seconds * 1000.0f);
          }
          Bookmark bm = f.bookmark;
          // A request is sent only when there is no bookmark or its stored time differs; an equal
          // time instead shows an info message with the existing value.
          if (bm == null || bm.time != pos) {
            BookmarkManager bm2 = f.server.getCoverArtLoader();

            String file = f.track.trackInfo.file;
            String name = f.track.trackInfo.Title.toCanonicalName();
            bm2.setBookmark(file, name, pos);
          } else {
            FragmentActivity activity = f.getActivity();
            if (activity instanceof BaseActivity) {
              AppStatusManager stat = ((BaseActivity)activity).statusManager;
              if (stat != null) {
                // bm.time is in milliseconds, so it is divided by 1000 before formatting; 90500 ms
                // rounds to 91 seconds.
                String text = TextHelper.formatShortDuration(f.getResources(),
                        Math.round(bm.time / 1000.0f));
                stat.addFormattedMessage(StatusMessageType.Info,
                        R.string.bookmark_already_set_to, new Object[] {text});
              }
            }
          }
        } else {
          Log.e("e", "can't update bookmark: there's no current track");
        }
      }
      break;
    } // switch (action)
  }
} /* class BookmarkButtonListener */
