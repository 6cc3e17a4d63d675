/*
 * Supplies row content for a stored playlist: the display name as title, the last-modified date as
 * subtitle when playlist dates are enabled, and its type's tinted icon as the default icon.
 * Several overrides deliberately yield nothing. The icon, content description and trailing text
 * are null, and the label and cover methods do nothing beyond checking their view argument for
 * null.
 */
package software.pelvivia.android.mpd.data;

import app.ui.MpdObjectViewContext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import software.pelvivia.android.mpd.client.MpdStandaloneApp;


import widget.WidgetHelpers;

public final class PlaylistItemStyle extends BaseListener {
    public final Playlist playlist;

    public PlaylistItemStyle(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public final Drawable getIcon(Context context, MpdObjectViewContext mpdObjectViewContext) {
        return null;
    }

    @Override
    public final void bindLabel(MpdObjectViewContext mpdObjectViewContext, TextView textView) {
        // Only the null check runs, so the label view keeps whatever text it had.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView, "textView");
    }

    @Override
    public final void loadCover(ImageView imageView, MpdObjectViewContext mpdObjectViewContext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "imageView");
    }

    @Override
    public final CharSequence getTitle(MpdObjectViewContext mpdObjectViewContext) {
        return this.playlist.getDisplayName();
    }

    @Override
    public final CharSequence getSubtitle(MpdObjectViewContext mpdObjectViewContext) {
        MpdStandaloneApp mpdStandaloneApp = MpdStandaloneApp.instance;
        // Settings are fetched twice per call, once for the flag and once for the date format used
        // to render the last-modified value.
        if (WidgetHelpers.getClient().showPlaylistDates()) {
            return this.playlist.playlistInfo.formatLastModified(WidgetHelpers.getClient().dateFormat());
        }
        return null;
    }

    @Override
    public final CharSequence getContentDescription(Context context, MpdObjectViewContext mpdObjectViewContext) {
        return null;
    }

    @Override
    public final CharSequence getTrailingText(MpdObjectViewContext mpdObjectViewContext) {
        return null;
    }

    @Override
    public final Drawable getDefaultIcon(Context context) {
        return this.playlist.getdMeta().getTintedIcon(context);
    }
}
