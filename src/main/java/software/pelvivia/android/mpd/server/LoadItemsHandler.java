/*
 * Handles the completion message of a play-queue load for its CommandQueue2 owner: it clears the
 * in-flight entry, then reports the loaded tracks or the failure to the queue's listener.
 */
package software.pelvivia.android.mpd.server;

import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import app.ui4.WeakOwnerHandler;

/**
 * Each message carries a finished PlayQueue command for the CommandQueue2 owner.
 */
public final class LoadItemsHandler extends WeakOwnerHandler {
   public LoadItemsHandler(Object owner) {
      super(owner);
   }

   @Override
   public void dispatch(Message msg, Object owner) {
      CommandQueue2 queue = (CommandQueue2) owner;
      Command.PlayQueue command = (Command.PlayQueue)msg.obj;
      SparseArray active = queue.active;
      Object listener = queue.listener;
      // The in-flight entry is keyed by the command's begin position; it is removed, and the queue
      // drained, before the listener is told.
      active.remove(command.getBeginPosition());
      queue.drain();
      if (command.isResultOk()) {
         ((CommandCallback) listener).onResult(command.getBeginPosition(), command.getTrackList());
      } else {
         Command.MpdFailure failure = command.getMpdFailure();
         Log.e("z2", "Load items failed " + command.getCommand() + " " + command.getResultString());
         // Only a permission error is passed on as a failure; any other error reports the begin
         // position through onIdle.
         if (failure != null && failure.getErrorCode() == Command.MpdErrorCode.ACK_ERROR_PERMISSION) {
            ((CommandCallback) listener).onFailure(failure);
         } else {
            ((CommandCallback) listener).onIdle(command.getBeginPosition());
         }
      }

   }
}
