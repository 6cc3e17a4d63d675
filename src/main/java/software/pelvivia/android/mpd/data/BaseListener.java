package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;

/**
 * Base of the row presenters of this package (the styles and displayers that getFieldsProvider
 * returns). A row part a presenter does not override shows nothing: no text or end icon, the
 * duration label and progress bar gone, and the cover showing the default icon.
 */
public abstract class BaseListener implements TrackPresenter {

    @Override
    public Drawable getIcon(Context context, MpdObjectViewContext item) {
        return null;
    }

    @Override
    public void bindLabel(MpdObjectViewContext item, TextView label) {
        label.setVisibility(View.GONE);
    }

    @Override
    public void loadCover(ImageView cover, MpdObjectViewContext item) {
        cover.setImageDrawable(getDefaultIcon(cover.getContext()));
    }

    @Override
    public CharSequence getTitle(MpdObjectViewContext item) {
        return null;
    }

    @Override
    public CharSequence getSubtitle(MpdObjectViewContext item) {
        return null;
    }

    @Override
    public void setProgressStyle(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public CharSequence getContentDescription(Context context, MpdObjectViewContext item) {
        return null;
    }

    @Override
    public CharSequence getTrailingText(MpdObjectViewContext item) {
        return null;
    }

    @Override
    public Drawable getDefaultIcon(Context context) {
        return null;
    }
}
