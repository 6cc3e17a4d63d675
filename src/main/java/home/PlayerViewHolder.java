/*
 * Builds the player row. The base holder inflates the player layout, and the constructor then
 * creates three callbacks tied to this holder. It then looks up each view once. All fields are
 * final, so a holder keeps the same listeners and views for its whole life.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ClickActionListener;
import app.ui.ImageLoadCallback;
import app.ui.ImageSetterCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.AlbumArtImageView;
import software.pelvivia.android.mpd.view.MicroPlayerOptionsView;

/**
 * A view holder for the player layout. Shows title, subtitle, album art view and playback control buttons.
 */

public final class PlayerViewHolder extends HomeItemHolder {

    /**
     * Simple class name taken through Kotlin reflection.
     */
    private static final String tag = Reflection.getOrCreateKotlinClass(PlayerViewHolder.class).getSimpleName();

    public final ClickActionListener playbackListener;

    public final ImageSetterCallback navigationListener;

    public final ImageLoadCallback stopListener;

    public final TextView title;
    public final TextView subtitle;

    public final AlbumArtImageView albumArt;

    public final ImageView playPauseButton;
    public final ImageView prevButton;
    public final ImageView stopButton;
    public final ImageView nextButton;
    public final MicroPlayerOptionsView moreOptions;

    public PlayerViewHolder(HomeAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(adapter, inflater, parent, R.layout.home_item_player_layout);
        // Each callback gets its own integer code and receives this holder before any view lookup,
        // so the view fields are still unset when the callbacks are built.
        this.playbackListener = new ClickActionListener(11, adapter, this);
        this.navigationListener = new ImageSetterCallback(1, this);
        this.stopListener = new ImageLoadCallback(2, this);

        // Each lookup must find its view: a missing id throws from the not-null check, and each
        // cast requires the matching view type.
        View viewById = itemView.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        this.title = (TextView) viewById;
        View viewById2 = itemView.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.subtitle = (TextView) viewById2;
        // item_image must be an AlbumArtImageView in this layout, not just an ImageView.
        View viewById3 = itemView.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        this.albumArt = (AlbumArtImageView) viewById3;
        View viewById4 = itemView.findViewById(R.id.play_pause);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(...)");
        this.playPauseButton = (ImageView) viewById4;
        View viewById5 = itemView.findViewById(R.id.prev);
        Intrinsics.checkNotNullExpressionValue(viewById5, "findViewById(...)");
        this.prevButton = (ImageView) viewById5;
        View viewById6 = itemView.findViewById(R.id.next);
        Intrinsics.checkNotNullExpressionValue(viewById6, "findViewById(...)");
        this.nextButton = (ImageView) viewById6;
        View viewById7 = itemView.findViewById(R.id.stop);
        Intrinsics.checkNotNullExpressionValue(viewById7, "findViewById(...)");
        this.stopButton = (ImageView) viewById7;
        // more_options must be a MicroPlayerOptionsView.
        View viewById8 = itemView.findViewById(R.id.more_options);
        Intrinsics.checkNotNullExpressionValue(viewById8, "findViewById(...)");
        this.moreOptions = (MicroPlayerOptionsView) viewById8;
    }
}
