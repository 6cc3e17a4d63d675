package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Provides what a track row shows: icons, text, cover and progress style. Each call is for the
 * TrackItem being bound.
 */
public interface TrackPresenter {
    Drawable getIcon(Context context, TrackItem item);

    void bindLabel(TrackItem item, TextView label);

    void loadCover(ImageView cover, TrackItem item);

    CharSequence getTitle(TrackItem item);

    CharSequence getSubtitle(TrackItem item);

    void setProgressStyle(ProgressBar progressBar);

    CharSequence getContentDescription(Context context, TrackItem item);

    CharSequence getTrailingText(TrackItem item);

    Drawable getDefaultIcon(Context context);
}
