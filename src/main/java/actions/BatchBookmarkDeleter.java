/*
 * Deletes the bookmarks of a list of tracks in batches, one after another, and uses up the list as
 * it goes. deleteNextBatch takes up to batchSize items off the front of the list and sends their
 * files in one out-of-band bookmark delete command, with this handler as the reply target.
 * handleMessage then either sends the next batch or reports the outcome once the list is empty.
 * Only one batch is in flight at a time, and a failed reply stops the run with the rest of the
 * list unsent.
 */
package actions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import app.common.UserAgent;
import androidx.core.math.MathUtils;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class BatchBookmarkDeleter extends Handler {
    public final ActionContext context;
    public final List tracks;
    public final int batchSize;
    public final int total;
    public final MpdServer server;

    public BatchBookmarkDeleter(ActionContext context, List tracks) {
        // Replies are delivered on the looper of the thread that builds this object.
        super(Looper.myLooper());
        this.context = context;
        this.tracks = tracks;
        // Clamping 100 into 10..200 leaves it at 100, so 250 tracks go out as batches of 100, 100
        // and 50.
        this.batchSize = MathUtils.clamp(100, 10, 200);
        // The total is fixed at construction so handleMessage can still choose singular or plural
        // text after the list has been emptied.
        this.total = tracks.size();
        ActionDialogManager helper = context.getClientHelper();
        MpdServer server;
        if(helper == null) {
            server = null;
        } else {
            server = helper.server;
        }

        this.server = server;
    }

    public final void deleteNextBatch() {
       MpdServer server = this.server;
       // The server is captured at construction; without one, the call does nothing.
       if(server != null) {
          List tracks = this.tracks;
          int count = Math.min(tracks.size(), this.batchSize);
          String[] files = new String[count];
          List batch = tracks.subList(0, count);
          int index = 0;

          // Only Track entries add a file and advance index. Arrays.copyOf below trims the array
          // to index, so a batch of 100 items holding 3 other objects sends 97 files.
          for(MpdObject item : (List<MpdObject>) batch) {
             if(item instanceof Track) {
                files[index] = ((Track)item).trackInfo.file;
                index++;
             }
          }

          // Removes the sent batch from the pending tracks
          batch.clear();
          // A null return means the command was not queued, so an error is shown, no reply arrives
          // and no further batches are sent.
          if(server.sendOutOfBand(new Command.BookmarkDelete(Arrays.copyOf(files, index)), this) == null) {
             Object[] args = new Object[0];
             this.context.showStatus(StatusMessageType.Error, R.string.bookmarks_delete_failed, args);
          }

          String userAgent = UserAgent.USER_AGENT;
       }

    }

    @Override
    public final void handleMessage(Message msg) {
       Command command = (Command.BookmarkDelete)msg.obj;
       boolean ok = command.isResultOk();
       int total = this.total;
       ActionContext context = this.context;
       if(!ok) {
          Log.e("t", "batch failed: " + command.getResultString());
          int errorRes;
          if(total > 1) {
             errorRes = R.string.bookmarks_delete_failed;
          } else {
             errorRes = R.string.bookmark_delete_failed;
          }

          context.showError(command.getResultString(), errorRes);
       } else {
          String userAgent = UserAgent.USER_AGENT;
          // An empty list here means the last batch has just succeeded.
          if(this.tracks.isEmpty()) {
             int messageRes;
             if(total > 1) {
                messageRes = R.string.bookmarks_delete_success;
             } else {
                messageRes = R.string.bookmark_deleted;
             }

             Object[] args = new Object[0];
             context.showStatus(StatusMessageType.Info, messageRes, args);
          } else {
             this.deleteNextBatch();
          }
       }

    }
}
