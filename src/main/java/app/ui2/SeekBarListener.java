/*
 * Handles two seek bars on the player options screen: code 0 is volume and any other code is
 * crossfade. Only user drags send values to the server, and only while the fragment is resumed and
 * has a player client. When a drag ends, the bar is reset to the value in the server's last
 * reported status, not left at the drag position. A volume drag also sets the owner's
 * volumeDragging flag for its duration.
 */
package app.ui2;

import app.player.PlayerOptionsFragment;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	public final PlayerOptionsFragment owner;

	public final int actionType;

	public SeekBarListener(PlayerOptionsFragment owner, int id)
	{
		this.actionType = id;
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int state, boolean fromUser)
	{
		switch (actionType)
		{
		case 0: {
			// Programmatic setProgress calls, such as those in onStopTrackingTouch, arrive with
			// fromUser false and are ignored, so resetting a bar never sends a command back.
			if (!fromUser)
				return;
			if (this.owner.isResumed())
			{
				MpdServer player = this.owner.getPlayerClient();
				if (player != null)
					player.setVolume(state);
			}
			break;
		}
		default: {
			if (!fromUser)
				return;
			if (this.owner.isResumed())
			{
				MpdServer mpd = this.owner.getPlayerClient();
				if (mpd != null)
					mpd.sendCommand(new Command.CrossFade(state));
			}
			break;
		} }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		switch (actionType)
		{
		case 0: {
			// The flag stays true from the first touch until onStopTrackingTouch clears it.
			this.owner.volumeDragging = true;
			break;
		}
		default: {
			break;
		} }
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		switch (actionType)
		{
		case 0: {
			this.owner.volumeDragging = false;
			if (this.owner.isResumed())
			{
				MpdServer mpd = this.owner.getPlayerClient();
				if (mpd != null)
				{
					int volume = mpd.serverStats.rawStatus.volume;
					ProgressBar volumeBar = this.owner.volumeBar;
					if (volumeBar != null)
						volumeBar.setProgress(volume);
				}
			}
			break;
		}
		default: {
			if (this.owner.isResumed())
			{
				MpdServer mpd = this.owner.getPlayerClient();
				if (mpd != null)
				{
					// Crossfade gets no dragging flag; only the bar is reset from the status value
					// xfade.
					int crossfade = mpd.serverStats.rawStatus.xfade;
					ProgressBar cb = this.owner.crossfadeBar;
					if (cb != null)
						cb.setProgress(crossfade);
				}
			}
			break;
		} } 
	}
}
