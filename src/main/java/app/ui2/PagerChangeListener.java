/*
 * Relays now-playing pager events to a PlayerFragment. Selecting a page refreshes the player UI,
 * can tell the server to play that queue entry, and seeks. While the user drags, scrolling blends
 * the album colors of the two visible pages into the seek runner's current color. When dragging
 * ends, a fade toward the current page's album color is set up and started. Each callback returns
 * at once while the fragment is inactive. Scrolling and the fade both depend on the shared
 * pagerBusy flag, which onPageScrollStateChanged sets.
 */
package app.ui2;

import androidx.viewpager.widget.ViewPager;

import app.adapter.NowPlayingPagerAdapter;
import app.common.UserAgent;
import androidx.core.graphics.ColorUtils;
import pager.PagerCallbacks;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;

/**
 * A listener for ViewPager changes
 */
public final class PagerChangeListener implements PagerCallbacks {
	public final PlayerFragment host;
	public final ViewPager pager;
	public final NowPlayingPagerAdapter sizeCalculator;

	public PagerChangeListener(final PlayerFragment host, final ViewPager pager, final NowPlayingPagerAdapter sizeCalculator) {
		this.host = host;
		this.pager = pager;
		this.sizeCalculator = sizeCalculator;
	}

	@Override
	public void onPageSelected(final int absPosition) {

		final PlayerFragment player = host;
		if (!player.active) {
			return;
		}

		final int[] attrs = PlayerFragment.actionIds;
		final int queuePosition = absPosition;
		final MpdServer server = player.getServer();
		if (server == null) {
			return;
		}

		final ServerStatus status = player.status;

		if (status == null) {
			return;
		}

		player.updatePlayerUi();
		final String userAgent = UserAgent.USER_AGENT;

		// Play is sent only when the fragment is not applying a status update, the page differs
		// from the server's current song, and the follow-current-song preference is on, so page
		// moves caused by status updates are not echoed back as commands.
		if (!player.updatingStatus && status.rawStatus.song != queuePosition) {
			if (player.config.prefs.getBoolean(player.config.keys.followCurrentSong, false)) {
				server.sendCommand(new Command.Play(queuePosition));
			}
		}
		player.seekToPosition(absPosition);
	}

	@Override
	public void onPageScrolled(final int absPosition, final float positionOffset) {

		final PlayerFragment player = host;
		if (!player.active) {
			return;
		}

		final String userAgent = UserAgent.USER_AGENT;
		if (!player.pagerBusy) {
			return;
		}

		final int colorTarget;
		// When absPosition is the current page, the user is dragging toward the next page, so at
		// offset 0.25 the color is a quarter of the way from this page's color to the next page's
		// color.
		if (absPosition == pager.getCurrentItem()) {
			final int previousColor = sizeCalculator.findAlbumColor(absPosition, player.accentColor);
			colorTarget = sizeCalculator.findAlbumColor(absPosition + 1, player.accentColor);
			final int blendedColor = ColorUtils.blendARGB(previousColor, colorTarget, positionOffset);
			player.seekRunner.setCurrentColor(blendedColor);
		} else {
			// In this case the blend runs from the color of absPosition+1 toward the color of
			// absPosition, weighted by 1 - offset, so an offset of 0.75 gives 0.25 of the way.
			final int nextColor = sizeCalculator.findAlbumColor(absPosition + 1, player.accentColor);
			colorTarget = sizeCalculator.findAlbumColor(absPosition, player.accentColor);
			final int blendedColor = ColorUtils.blendARGB(nextColor, colorTarget, 1.0F - positionOffset);
			player.seekRunner.setCurrentColor(blendedColor);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

		final PlayerFragment player = host;
		if (!player.active) {
			return;
		}

		final String userAgent = UserAgent.USER_AGENT;

		// Only dragging counts as busy; both settling and idle clear the flag, so the fade starts
		// as soon as the finger lifts.
		player.pagerBusy = state == ViewPager.SCROLL_STATE_DRAGGING;
		if (!player.pagerBusy) {
			final ColorFadeAnimator r = player.seekRunner;
			final int color = sizeCalculator.findAlbumColor(pager.getCurrentItem(), player.accentColor);
			
			r.startTime = System.currentTimeMillis();
			// A currentColor of -1 makes the fade start at the target color itself.
			r.startColor = r.currentColor == -1 ? color : r.currentColor;
			r.endColor = color;
			// Runs the fade right away unless the runner's owner reports the pager busy again.
			if (!r.owner.pagerBusy) {
				r.run();
			}
		}
	}
}
