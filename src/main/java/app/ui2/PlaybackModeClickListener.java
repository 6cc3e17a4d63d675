/*
 * Toggles one playback mode on the server per click. The action code picks random (0), repeat (1),
 * single (2) or consume (any other). Random and repeat read the current raw status and send the
 * opposite value. Single and consume step through three states when the server reports the
 * matching oneshot feature, and simply flip otherwise. Codes 0 and 1 do nothing without a player,
 * while the other codes require a non-null player.
 */
package app.ui2;

import android.view.View;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerStatus;

public final class PlaybackModeClickListener implements View.OnClickListener
{
	public final int actionType;
	public final MpdServer player;

	public PlaybackModeClickListener(MpdServer player, int id)
	{
		this.actionType = id;
		this.player = player;
	}

	@Override
	public void onClick(View v)
	{
		switch (actionType)
		{
		case 0: {
			if (player != null)
			{
				boolean enabled = player.serverStats.rawStatus.random == 1;
				player.sendCommand(new Command.Random(!enabled));
			}
			break;
		}
		case 1: {
			if (player != null)
			{
				boolean enabled = player.serverStats.rawStatus.repeat == 1;
				player.sendCommand(new Command.Repeat(!enabled));
			}
			break;
		}
		case 2: {
			ServerStatus status = player.serverStats;
			boolean singleEnabled, singleOneshot;
			// with oneshot support the mode cycles off -> on -> oneshot -> off
			if (player.tagTypes.supportsFeature(ProtocolFeature.single_oneshot))
			{
				// Worked mapping: status "0" sends enabled without oneshot, "1" sends enabled with
				// oneshot, and any other value sends both false.
				if ("0".equals(status.rawStatus.single))
				{ singleEnabled = true; singleOneshot = false; }
				else if ("1".equals(status.rawStatus.single))
				{ singleEnabled = true; singleOneshot = true; }
				else
				{ singleEnabled = false; singleOneshot = false; }
			}
			else
			{
				// Without oneshot support, "1" turns single off, and any other value, including
				// "0", turns it on.
				singleEnabled = !"1".equals(status.rawStatus.single);
				singleOneshot = false;
			}
			player.sendCommand(new Command.Single(singleEnabled, singleOneshot));
			break;
		}
		default: {
			ServerStatus status = player.serverStats;
			boolean consumeEnabled, consumeOneshot;
			// with oneshot support the mode cycles off -> on -> oneshot -> off
			if (player.tagTypes.supportsFeature(ProtocolFeature.consume_oneshot))
			{
				if ("0".equals(status.rawStatus.consume))
				{ consumeEnabled = true; consumeOneshot = false; }
				else if ("1".equals(status.rawStatus.consume))
				{ consumeEnabled = true; consumeOneshot = true; }
				else
				{ consumeEnabled = false; consumeOneshot = false; }
			}
			else
			{
				// Same mapping as single: only "1" turns consume off.
				consumeEnabled = !"1".equals(status.rawStatus.consume);
				consumeOneshot = false;
			}
			player.sendCommand(new Command.Consume(consumeEnabled, consumeOneshot));
			break;
		} }
	}
}
