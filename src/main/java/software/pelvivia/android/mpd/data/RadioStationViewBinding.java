/*
 * Presents a RadioStation as a track row. The row shows a playback-state icon, a number label, a
 * cover thumbnail, a title, a subtitle and trailing text. All text comes from the station's
 * getLabel, called with a mode and the showTrackDetails and showSubtitle flags. numbered turns on
 * current-track styling and a description based on queue position.
 */
package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.albumart.ImageSize;
import app.imageloader.DialogHost;
import app.imageloader.ImageRequest;
import app.imageloader.ImageViewSetter;
import app.radio.RadioStationManager;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.ui4.TextHelper;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.PlayerState;
import software.pelvivia.android.mpd.server.ServerStatus;

import widget.WidgetHelpers;

public final class RadioStationViewBinding implements TrackPresenter {

    /**
     * Not set by the constructor, yet getTitle (with details and numbering) and
     * getContentDescription (when numbered) read this field instead of their context argument, so
     * it must be assigned first.
     */
    public Context context;
    public final RadioStation station;
    public boolean numbered = false;
    public boolean showTrackDetails = false;
    public boolean showSubtitle = false;

    public RadioStationViewBinding(final RadioStation radioStation) {
        this.station = radioStation;
    }

    @Override
    public final Drawable getDefaultIcon(final Context context) {
        return this.station.getdMeta().getIcon(context);
    }

    @Override
    public final Drawable getIcon(final Context context, final MpdObjectViewContext objectViewContext) {
        // Returns null without server status. Otherwise returns None when the station's queue id
        // is not the current song, then Paused, Stopped or Playing, checked in that order.
        RadioStation radioStation = this.station;
        ServerStatus status = radioStation.getServerStatus();
        if (status == null) {
            return null;
        }
        if (!status.isCurrentSong(radioStation.trackInfo.Id)) {
            return PlayerState.None.getIcon(context);
        }
        if (status.isPaused()) {
            return PlayerState.Paused.getIcon(context);
        }
        if (status.isStopped()) {
            return PlayerState.Stopped.getIcon(context);
        }
        return PlayerState.Playing.getIcon(context);
    }

    @Override
    public final void bindLabel(
            final MpdObjectViewContext objectViewContext, final TextView textView) {

        // The number label is visible only when the row is numbered, is the current track, and the
        // server is paused or playing; with no server it stays hidden.
        boolean ok = false;
        MpdServer mpdServer = this.station.getServer();
        if (mpdServer != null) {
            ServerStatus status = mpdServer.serverStats;
            ok = status.isPaused()
                    || status.isPlaying();
        }
        boolean visible = this.numbered && objectViewContext.isCurrentTrack && ok;
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void loadCover(
            final ImageView coverV,
            final MpdObjectViewContext objectViewContext) {

        // Requests a thumbnail from the station row's image URI at the row's item image size,
        // copied into a new ImageSize, using the cover view's context and resources.
        final ImageSize size = objectViewContext.itemImageSize;
        MpdStandaloneApp application = MpdStandaloneApp.instance;
        final RadioStationManager manager = WidgetHelpers.getRadioStationManager();
        manager.loadThumbnail(
                coverV.getContext(),
                new ImageRequest(
                        new DialogHost(coverV),
                        new ImageViewSetter(coverV),
                        new ImageSize(size.width, size.height),
                        coverV.getResources()),
                this.station.stationRow.imageUri
        );
    }

    @Override
    public final CharSequence getTitle(final MpdObjectViewContext objectViewContext) {

        boolean details = this.showTrackDetails;
        boolean subtitle = this.showSubtitle;
        // Current-track spans are applied only when showTrackDetails and numbered are both set; a
        // null title is returned unchanged.
        CharSequence title = this.station.getLabel(1, details,
                subtitle, false);
        if (this.showTrackDetails && this.numbered && title != null) {
            CharSequence currentTrackTitleStyle = TextHelper.applySpans(
                    title, TextHelper.getCurrentTrackTitleStyle(this.context));
            return currentTrackTitleStyle;
        }
        return title;
    }

    @Override
    public final CharSequence getSubtitle(final MpdObjectViewContext objectViewContext) {

        boolean details = this.showTrackDetails;
        boolean subtitle = this.showSubtitle;
        CharSequence charSequence = this.station.getLabel(2,
                details, subtitle, false);
        return charSequence;
    }

    @Override
    public final void setProgressStyle(final ProgressBar progressBar) {
        // 8 is View.GONE, so the progress bar is always hidden for stations.
        progressBar.setVisibility(8);
    }

    @Override
    public final CharSequence getContentDescription(final Context context, final MpdObjectViewContext objectViewContext) {

        // When numbered, the description is the short track-number string for the 1-based queue
        // position; for example, playlist position 0 becomes track 1. Otherwise label mode 3 is
        // used, with the last flag true.
        if (this.numbered) {
            int pos = this.station.trackInfo.getPlaylistPosition() + 1;
            String result = this.context.getString(R.string.track_number_short_format, pos);
            return result;
        }
        boolean details = this.showTrackDetails;
        boolean subtitle = this.showSubtitle;
        CharSequence charSequence = this.station.getLabel(3, details, subtitle, true);
        return charSequence;
    }

    @Override
    public final CharSequence getTrailingText(final MpdObjectViewContext objectViewContext) {
        // Numbered rows use label mode 3, the same mode the unnumbered content description uses;
        // other rows use mode 4.
        int mode;
        if (this.numbered) {
            mode = 3;
        } else {
            mode = 4;
        }
        boolean details = this.showTrackDetails;
        boolean subtitle = this.showSubtitle;
        CharSequence label = this.station.getLabel(mode, details,
                subtitle, true);
        return label;
    }
}
