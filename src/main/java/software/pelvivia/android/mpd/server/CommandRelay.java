/*
 * Passes each command response straight to the cursor mapper given at construction, ignoring the
 * server argument.
 */
package software.pelvivia.android.mpd.server;

import mapping.CursorMapper;

public final class CommandRelay extends CommandResponseHandler {
   public final CursorMapper commandSink;

   public CommandRelay(CursorMapper commandSink, MpdServer mpdServer) {
      super(mpdServer);
      this.commandSink = commandSink;
   }

   @Override
   public void handleResponse(Command c, MpdServer mpdServer) {
      this.commandSink.map(c);
   }
}
