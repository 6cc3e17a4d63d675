/*
 * Adds the results of a tag listing to a stored playlist. onItem gathers track strings and sends
 * each full batch of 100 out of band as an AddTacksToPlaylist command, and onFinish sends any
 * remainder; addedCount counts batches sent. handleMessage counts batch replies in receivedCount
 * and finishes on the first failure, or once the ListTag reply has arrived and every batch has
 * answered. finish reports status, runs onDone on success and clears the commands from the owner's
 * pending lists.
 */
package app.ui3;

import android.os.Message;
import android.util.Log;

import java.lang.ref.Reference;
import java.util.ArrayList;

import actions.ActionContext;
import app.status.StatusMessageType;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class PlaylistAddHandler extends CommandResponseHandler implements Command.ResultsConsumer {
	public final MpdServer connection;
	public final String playlistName;
	public ArrayList pendingTracks = new ArrayList(100);
	public int addedCount = 0;
	public int receivedCount = 0;
	public boolean listTagSeen = false;
	/**
	 * Set by finish so that later replies are ignored.
	 */
	public boolean finished = false;
	private Command listTagCommand;

	public PlaylistAddHandler(ActionDialogManager owner, String playlistName) {
		super(owner);
		this.playlistName = playlistName;
		this.connection = owner.server;
	}

	@Override
	public void onStart() {}

	@Override
	public void onFinish() {
		if (!pendingTracks.isEmpty()) {
			Command.AddTacksToPlaylist command = new Command.AddTacksToPlaylist(playlistName, pendingTracks);
			// A batch counts as sent only when sendOutOfBand returns non-null, so addedCount can
			// be matched against replies.
			if (connection.sendOutOfBand(command, this) != null) {
				++addedCount;
			}
		}
	}

	@Override
	public void onFailure() {
		Log.w("a", "Command cancelled");
	}

	// Tracks are sent to the playlist in batches of 100.
	@Override
	public void onItem(Object item) {
		if (item instanceof String) {
			pendingTracks.add((String) item);
			if (pendingTracks.size() == 100) {
				Command.AddTacksToPlaylist command = new Command.AddTacksToPlaylist(playlistName, pendingTracks);
				if (connection.sendOutOfBand(command, this) != null) {
					++addedCount;
				}
				// The next batch gets a fresh list rather than clearing the one given to the
				// command.
				pendingTracks = new ArrayList(100);
			}
			return;
		}
		Log.w("a", "TODO: add to playlist only supports strings");
	}

	@Override
	public void handleMessage(Message msg) {
		if (!finished) {
			Command command = (Command) msg.obj;
			if (command instanceof Command.ListTag) {
				listTagSeen = true;
				listTagCommand = command;
				// Example: with 3 batches sent, finish waits for the ListTag reply and 3 batch
				// replies in any order; a failed reply finishes at once.
				if (!command.isResultOk() || listTagSeen && (receivedCount == addedCount)) {
					finish(command);
				}
			} else if (command instanceof Command.AddTacksToPlaylist) {
				++receivedCount;
				if (!command.isResultOk() || listTagSeen && (receivedCount == addedCount)) {
					finish(command);
				}
			}
		}
	}

	public final void finish(Command command) {
		finished = true;
		ActionDialogManager owner = (ActionDialogManager) this.owner.get();
		if (owner == null) {
			Log.w("x", "ServerReplyHandler.handleMessage() after client helper has gone");
		} else {
			ActionContext activity = (ActionContext) owner.actionContext;
			// A held activity reference, when present, takes precedence over the owner's action
			// context.
			Reference weak = super.ownerRef;
			if (weak != null) {
				activity = (ActionContext) weak.get();
			}

			if (super.notifyOnError && activity != null) {
				activity.setBusy(false);
			}

			if (command.isResultOk()) {
				if (activity != null && infoRes != 0) {
					if (infoArg != null) {
						activity.showStatus(StatusMessageType.Info, infoRes, infoArg);
					} else {
						activity.showStatus(StatusMessageType.Info, infoRes);
					}
				}
				if (onDone != null) {
					onDone.run();
				}
			} else if (activity != null && errorRes != 0) {
				// errorArg, when set, replaces the command's own result text in the warning.
				String arg = errorArg != null ? errorArg : command.getResultString();
				activity.showStatus(StatusMessageType.Warning, errorRes, new Object[]{arg});
			}

			owner.pendingCommands.remove(command);
			owner.pendingIdleCommands.remove(command);
			// When a batch reply finishes the run, the ListTag command is removed from the pending
			// lists too.
			if (listTagCommand != null && listTagCommand != command) {
				owner.pendingCommands.remove(listTagCommand);
				owner.pendingIdleCommands.remove(listTagCommand);
			}
		}
	}
}
