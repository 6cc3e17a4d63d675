package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Provides what a track row shows: icons, text, cover and progress style. Each call is for the
 * MpdObjectViewContext being bound.
 */
public interface TrackPresenter {
    Drawable getIcon(Context context, MpdObjectViewContext item);

    void bindLabel(MpdObjectViewContext item, TextView label);

    void loadCover(ImageView cover, MpdObjectViewContext item);

    CharSequence getTitle(MpdObjectViewContext item);

    CharSequence getSubtitle(MpdObjectViewContext item);

    void setProgressStyle(ProgressBar progressBar);

    CharSequence getContentDescription(Context context, MpdObjectViewContext item);

    CharSequence getTrailingText(MpdObjectViewContext item);

    Drawable getDefaultIcon(Context context);
}
