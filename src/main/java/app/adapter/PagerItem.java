/*
 * Binds one now-playing pager page to an MpdObject. bind fills the host's shared
 * MpdObjectViewContext with this page's position, whether that position is the server's current
 * song, the object's tag, the view's image size and the favourite state. It also picks which image
 * setter the image view carries, then hands the view, the context and the host's selection state
 * to the object's bindToView. view and position must be set before bind runs, since both are read
 * without checks.
 */
package app.adapter;

import app.albumart.ImageSize;
import app.favorites.FavoriteViewModel;
import app.ui.MpdObjectViewContext;
import app.ui.PagerItemListener;

import android.view.View;

import java.util.Objects;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.view.CurrentTrackView;

public final class PagerItem implements PagerItemListener {

	public final NowPlayingPagerAdapter host;

	public int position;

	public CurrentTrackView view;

	public PagerItem(NowPlayingPagerAdapter host) {
		this.host = host;
	}

	@Override
	public String toString() {
		return "PagerItem { position = " + this.position + ", view = " + this.view + "}";
	}

	public void bind(MpdObject mpdObject) {
		NowPlayingPagerAdapter host = this.host;
		MpdObjectViewContext viewContext = host.trackInfoView;
		toString();
		Objects.toString(mpdObject);
		CurrentTrackView view = this.view;
		// Radio stations get the track setter on the image view and every other object gets the
		// image setter; both come from the same CurrentTrackView.
		if (mpdObject instanceof RadioStation) {
			View itemImageView = view.itemImageView;
			itemImageView.setTag(R.id.view_tag_id_image_setter, view.trackSetter);
		} else {
			View itemImageView = view.itemImageView;
			itemImageView.setTag(R.id.view_tag_id_image_setter, view.imageSetter);
		}
		int position = this.position;
		viewContext.position = position;
		int song = host.mpdServer.serverStats.rawStatus.song;
		boolean favoriteDefault = false;
		viewContext.isCurrentTrack = song == position;
		viewContext.itemTag = mpdObject.getMpdTag();
		ImageSize itemImageSize = view.getItemImageSize();
		// The context's own ImageSize object is overwritten rather than replaced, and a view with
		// no size yields 0 by 0.
		ImageSize size = viewContext.itemImageSize;
		if (itemImageSize == null) {
			size.width = 0;
			size.height = 0;
		} else {
			size.width = itemImageSize.width;
			size.height = itemImageSize.height;
		}
		FavoriteViewModel favorites = host.favorites;
		// The value is false when the host has no favourites model or the object's URI is not a
		// favourite.
		viewContext.isFavorite = favorites != null && favorites.isFavorite(mpdObject.getFavoritesUri()) ? true : favoriteDefault;
		mpdObject.bindToView(view, viewContext, host.selectionState);
	}

}
