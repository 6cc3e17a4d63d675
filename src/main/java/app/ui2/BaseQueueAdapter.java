/*
 * Base list adapter for play-queue rows owned by a PlayQueueFragment: subclasses supply the
 * tracks, queue ids and server tag, and getView turns each track into a row. For each position
 * getView builds an MpdObjectViewContext from the fragment's state (current track, favorite flag,
 * image size, follower mode). It then either recycles the given view, after settling any slide or
 * gap animation tied to the fragment's view, or inflates a fresh row and lets the track prepare
 * it. Finally the track binds the row, the row gets its play-state indicator, and its
 * end-clickable area is wired to the fragment.
 */
package app.ui2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.callbacks.SliderHelper;
import app.common.UserAgent;
import app.db.server.MpdUri;
import app.favorites.FavoriteViewModel;
import app.ui.GapAnimator;
import app.ui.ItemRenderer;
import app.ui.ListSliderDragOverlay;
import app.ui.ListSliderRewinder;
import app.ui.MpdObjectViewContext;
import app.ui4.SearchFilter;
import app.util3.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.data.PlayerQueue;
import software.pelvivia.android.mpd.data.QueueItem;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.PlayerState;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.view.ListSliderView;

public abstract class BaseQueueAdapter extends BaseAdapter implements QueueSource {
    public final PlayQueueFragment host;
    public final LayoutInflater inflater;

    /**
     * The inflater is captured once here and reused for every newly inflated row.
     */
    public BaseQueueAdapter(PlayQueueFragment playQueueFragment) {
        this.host = playQueueFragment;
        LayoutInflater layoutInflater = playQueueFragment.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "getLayoutInflater(...)");
        this.inflater = layoutInflater;
    }

    /**
     * Ids are row positions, so a row's id changes when the queue is reordered or shortened.
     */
    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View divider, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        PlayQueueFragment host = this.host;
        MpdServer server = host.getServer();
        QueueItem track = this.getTrackAt(i);
        FavoriteViewModel favVM = host.favoritesModel;
        // Rows without a track or tag fall back to MpdTag.any, so the view context never gets a
        // null tag.
        MpdTag mpdTag = MpdTag.any;
        MpdTag trackTag = track != null ? track.getMpdTag() : null;
        if (trackTag != null) {
            mpdTag = trackTag;
        }
        // A row is current only when the server's current-song tracker has a track whose Id equals
        // this track's id; with no server, no track or no current track the flag is false.
        boolean isCurrent = server != null && track != null && server.currentSongUpdater.currentTrack != null && server.currentSongUpdater.currentTrack.Id == track.getTrackId();
        MpdUri favoritesUri = null;
        if (track != null) {
            MpdObject obj = track.getMpdObject();
            if (obj != null) {
                favoritesUri = obj.getFavoritesUri();
            }
        }

        // A favorites URI that fails validation is only logged; the check below then leaves the
        // row marked as not favorite.
        if (favoritesUri != null && !favoritesUri.isValid()) {
            int[] ids = PlayQueueFragment.QUEUE_ACTION_IDS;
            Log.e("g5", "Invalid uri for favorites from: " + track.getMpdObject());
        }

        boolean isFav = false;
        if (favoritesUri != null && favoritesUri.isValid() && favVM != null) {
            if (favVM.isFavorite(favoritesUri)) {
                isFav = true;
            }
        }

        SearchFilter searchFilter = this.getExtraInfo();
        MpdTag serverTag = this.getServerTag();
        Context context = host.getContext();
        // The image size stays 0 when the fragment has no context; otherwise width and height both
        // take the same value from AppUtils.getPixelSizeAttr.
        int n2 = 0;
        if (context != null) {
            n2 = AppUtils.getPixelSizeAttr(context);
        }

        MpdObjectViewContext viewCtx = new MpdObjectViewContext(host.mpdUri, mpdTag, serverTag, searchFilter);
        viewCtx.isCurrentTrack = isCurrent;
        viewCtx.itemImageSize.width = n2;
        viewCtx.itemImageSize.height = n2;
        // A followerMode of 1 selects the full layout below and places the more-options control
        // under the end indicator; any other value uses the compact layout.
        viewCtx.moreOptionsUnderEndIndicator = host.followerMode == 1;
        viewCtx.position = i;
        viewCtx.isFavorite = isFav;

        View rowView;
        // A non-null view is a recycled row. Before it is reused, a pending slide rewind on the
        // fragment's view that belongs to another item is jumped to its final position and
        // cleared, and a gap animation that still holds that view is opened and dropped, so stale
        // animation state does not carry into the new row.
        if (divider != null) {
            ListSliderView listSliderView = host.listView;
            if (listSliderView != null) {
                View sliderView = host.getView();
                if (sliderView != null) {
                    String ua = UserAgent.USER_AGENT;
                    ListSliderRewinder rewinderController = ListSliderView.getRewinder(sliderView);
                    if (rewinderController != null && rewinderController.item != listSliderView.getItemAtPosition(i)) {
                        rewinderController.scroller.abortAnimation();
                        rewinderController.view.scrollTo(rewinderController.scroller.getFinalX(), rewinderController.scroller.getFinalY());
                        sliderView.setTag(R.id.tag_key_rewinder, null);
                    }

                    ListSliderDragOverlay dragOverlay = listSliderView.dragOverlay;
                    if (dragOverlay != null) {
                        SliderHelper scrollerHelper = dragOverlay.sliderHelper;
                        GapAnimator gap = (GapAnimator) scrollerHelper.animator;
                        if (gap != null && (gap.above.contains(sliderView) || gap.below.contains(sliderView))) {
                            ((GapAnimator) scrollerHelper.animator).animateOpen();
                            scrollerHelper.animator = null;
                        }
                    }
                }
            }

            rowView = divider;
            MpdObjectViewBinder binder = MpdObjectViewBinder.fromView(divider);
            // Marks the recycled row's binder for refresh before the row is bound again below.
            if (binder != null) {
                binder.refreshBinding = true;
            }
        } else {
            int layoutResId;
            if (host.followerMode != 1) {
                layoutResId = R.layout.queue_list_item_compact;
            } else {
                layoutResId = PlayerQueue.meta.listLayoutId;
            }
            rowView = this.inflater.inflate(layoutResId, parent, false);
            // prepareView runs only on freshly inflated rows; recycled rows skip it and are only
            // bound again.
            if (track != null) {
                track.prepareView(rowView, viewCtx);
            }
            Intrinsics.checkNotNullExpressionValue(rowView, "run(...)");
        }

        if (track != null) {
            track.bindToView(rowView, viewCtx, host.itemSlideController);

            Object tentRenderer = rowView instanceof ItemRenderer ? rowView : null;
            ItemRenderer itemRenderer = (ItemRenderer) tentRenderer;
            if (itemRenderer != null) {
                ServerStatus playbackController = host.status;
                int queueId = track.getQueueId();
                // Only the current song's row gets Playing, Paused or Stopped, checked in that
                // order. Every other row, and the current row when the status reports none of
                // these, is reset to None, so recycled rows lose stale indicators.
                PlayerState state = PlayerState.None;

                if (playbackController != null && playbackController.isCurrentSong(queueId)) {
                    if (playbackController.isPlaying()) {
                        state = PlayerState.Playing;
                    } else if (playbackController.isPaused()) {
                        state = PlayerState.Paused;
                    } else if (playbackController.isStopped()) {
                        state = PlayerState.Stopped;
                    }
                }
                itemRenderer.setTrackPlayState(state);
            }

            View endClickable = rowView.findViewById(R.id.end_clickable);
            if (endClickable != null) {
                // The click listener is created again on each bind so it carries this row's
                // position and track.
                endClickable.setOnClickListener(new ItemClickListener(host, i, track));
                // The previous layout listener is kept in the row's tag and removed before a new
                // one is added, so a recycled row carries exactly one DelegateLayoutListener for
                // its end-clickable view.
                Object oldLayoutListener = rowView.getTag(R.id.end_clickable);
                if (oldLayoutListener instanceof View.OnLayoutChangeListener) {
                    rowView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldLayoutListener);
                }
                DelegateLayoutListener layoutListener = new DelegateLayoutListener(host, endClickable, 0);
                rowView.addOnLayoutChangeListener(layoutListener);
                rowView.setTag(R.id.end_clickable, layoutListener);
            }
        }

        return rowView;
    }

    public abstract int getQueueIdAt(int i);

    public SearchFilter getExtraInfo() {
        return null;
    }

    public abstract MpdTag getServerTag();

    public abstract QueueItem getTrackAt(int i);

    public abstract void onItemChanged(int i);

    public abstract void refresh();

    public abstract void bindItemState(int i, int i2, QueueItem queueItem);
}
