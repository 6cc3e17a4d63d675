/*
 * Reply handler for insertion commands: once a Command.InsertionCommand succeeds, it reads its
 * PendingPlaybackChanges and, through the owner's MpdServer, shuffles the inserted range, moves it
 * to the resolved position and starts playback, each only as needed. Other replies, failed
 * results, a collected owner or a missing server lead to no action.
 */
package app.ui3;

import android.os.Message;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PendingPlaybackChanges;

public final class InsertionCommandHandler extends CommandResponseHandler {
	public InsertionCommandHandler(ActionDialogManager owner) {
		super(owner);
	}

	// After a successful insertion, applies the pending shuffle, move and play steps.
	@Override
	public final void onHandled(Message msg) {
		Object value = msg.obj;
		Command command = value instanceof Command ? (Command) value : null;
		if (command != null) {
			Command.InsertionCommand subCommand = command instanceof Command.InsertionCommand ? (Command.InsertionCommand) command : null;
			if (subCommand != null) {
				PendingPlaybackChanges change = subCommand.getInsertionInfo();
				if (command.isResultOk()) {
					ActionDialogManager owner = (ActionDialogManager) this.owner.get();
					if (owner != null) {
						MpdServer server = owner.server;
						if (server != null) {
							boolean shuffleNeeded = change.shuffleNeeded;
							int currentPosition = change.currentPosition;
							if (shuffleNeeded) {
								int lastPosition = change.lastPosition;
								// A shuffle is sent only when lastPosition exceeds
								// currentPosition, for example 5 and 9 but not 5 and 5.
								if (lastPosition > currentPosition) {
									server.sendCommand(new Command.Shuffle(currentPosition, lastPosition));
								}
							}

							if (change.moveNeeded) {
								int lastPosition = change.lastPosition;
								if (lastPosition > currentPosition) {
									int resolvedPosition = change.resolvePosition();
									// No move is sent when the range already starts at the
									// resolved position.
									if (currentPosition != resolvedPosition) {
										Command move = new Command.Move(currentPosition, lastPosition, resolvedPosition, false);
										move.setReplyHandler(this);
										// The move goes out of band with this handler taking its
										// reply, while shuffle and play go through sendCommand.
										server.sendOutOfBand(move, null);
									}
								}
							}

							if (change.playNeeded) {
								int resolvedPosition = change.resolvePosition();
								server.sendCommand(new Command.Play(resolvedPosition));
							}
						}
					}
				}
			}
		}
	}
}
