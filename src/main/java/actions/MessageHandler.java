/*
 * Handler with three modes, chosen by the constructor. Mode 0 receives the reply to
 * TrackFromHereAction's add-to-queue command, reports the outcome, may send a follow-up move, and
 * ends that action's run with cleanup. Mode 1 relays dialog button clicks and dismissals. Mode 2
 * starts a ConnectionTester's connect. Targets are held through a WeakReference so a pending
 * message does not keep them alive; in modes 0 and 2 a collected target makes the message a no-op.
 */
package actions;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.common.UserAgent;
import app.status.StatusMessageType;
import app.ui3.ActionDialogManager;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PendingPlaybackChanges;

public final class MessageHandler extends Handler {
    public final int mode;
    public WeakReference target;

    public MessageHandler() {
        super();
        // Mode 1 never sets target here, so the dialog must be assigned to target before a button
        // message arrives. The default constructor binds the handler to the current thread's
        // looper.
        this.mode = 1;
    }

    public MessageHandler(TrackFromHereAction action) {
        super(Looper.myLooper());
        this.mode = 0;
        this.target = new WeakReference<>(action);
    }

    public MessageHandler(ConnectionTester tester) {
        // Falls back to the main looper so a tester can be created on a thread that has no looper.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.mode = 2;
        this.target = new WeakReference<>(tester);
    }

    @Override
    public final void handleMessage(Message msg) {
       switch(this.mode) {
       case 0:
          TrackFromHereAction action = (TrackFromHereAction)this.target.get();
          if(action != null) {
             boolean replace = action.mReplace;
             Object obj = msg.obj;
             // A reply that is not a Command cannot be inspected, so the run just ends.
             if(!(obj instanceof Command)) {
                action.cleanup();
             } else {
                Command command = (Command)obj;
                if(!command.isResultOk()) {
                   String resultString = command.getResultString();
                   int messageRes;
                   if(replace) {
                      messageRes = R.string.action_replace_from_here_failed_to_load;
                   } else {
                      messageRes = R.string.action_add_from_here_failed_to_load;
                   }

                   String[] args = new String[]{resultString};
                   String userAgent = UserAgent.USER_AGENT;
                   action.mContext.showStatus(StatusMessageType.Error, messageRes, args);
                   action.cleanup();
                } else {
                   String userAgent = UserAgent.USER_AGENT;
                   if(action.mAlbum == null) {
                      action.cleanup();
                   } else {
                      ActionDialogManager helper = action.mContext.getClientHelper();
                      if(helper == null) {
                         action.cleanup();
                      } else {
                         MpdServer server = helper.server;
                         // Only insertion commands carry placement info. When a move is needed and
                         // lastPosition is past currentPosition, the inserted block is moved to
                         // the resolved target unless it is already there. The move is sent out of
                         // band with no reply handler, so its result is never reported.
                         if(command instanceof Command.InsertionCommand) {
                            PendingPlaybackChanges changes = ((Command.InsertionCommand)command).getInsertionInfo();
                            if(changes.moveNeeded) {
                               int lastPosition = changes.lastPosition;
                               int currentPosition = changes.currentPosition;
                               if(lastPosition > currentPosition) {
                                  int targetPosition = changes.resolvePosition();
                                  boolean playRequested = changes.playRequested;
                                  if(currentPosition != targetPosition) {
                                     Command move = new Command.Move(currentPosition, lastPosition, targetPosition, playRequested);
                                     move.setReplyHandler(null);
                                     server.sendOutOfBand(move, null);
                                  }
                               }
                            }
                         }

                         Resources resources = action.mContext.getContext().getResources();
                         String displayName = action.mAlbum.getDisplayName();
                         int pluralsRes;
                         if(replace) {
                            pluralsRes = R.plurals.action_replace_from_here_success;
                         } else {
                            pluralsRes = R.plurals.action_add_from_here_success;
                         }

                         ActionContext context = action.mContext;
                         int count = action.mCount;
                         // The count serves both as the plural selector and as the first format
                         // argument, followed by the album name, so a count of 5 picks the plural
                         // form and fills in 5 and the name.
                         String quantityString = resources.getQuantityString(pluralsRes, count, Integer.valueOf(count), displayName);
                         context.showMessage(StatusMessageType.Info, quantityString);
                         action.cleanup();
                      }
                   }
                }
             }
          }
          return;
       case 1:
          int what = msg.what;
          // For what -1, -2 or -3, obj is a click listener, called with the dialog from target and
          // the same what; for what 1, obj is the dialog to dismiss; other values are ignored.
          if(what != -3 && what != -2 && what != -1) {
             if(what == 1) {
                ((DialogInterface)msg.obj).dismiss();
             }
          } else {
             ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)this.target.get(), msg.what);
          }
          return;
       default:
          ConnectionTester tester = (ConnectionTester)this.target.get();
          // Only what 1 starts a connection attempt.
          if(tester != null && msg.what == 1) {
             String userAgent = UserAgent.USER_AGENT;
             tester.connect();
          }
          return;
       }
    }
}
