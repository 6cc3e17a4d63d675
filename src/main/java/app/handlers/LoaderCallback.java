package app.handlers;

import android.graphics.Bitmap;

import app.widget.TwoRowPlayerWidget;
import imagestate.ImageOptions;
import imagestate.StateItem;
import imagestate.StateListener;

/**
 * Cover-art listener of an image load, by kind. Kind 12 belongs to the full player widget: it
 * takes the art of the widget's current queue entry (none shows the server icon) and repaints the
 * widget; results of a loader the widget no longer holds are dropped.
 */
public final class LoaderCallback implements StateListener {
    public final int kind;
    public final Object target;

    public LoaderCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean matchesState(StateItem item) {
        return ((TwoRowPlayerWidget) this.target).imageLoader == item;
    }

    @Override
    public void setCoverArt(Bitmap bitmap, ImageOptions options) {
        TwoRowPlayerWidget widget = (TwoRowPlayerWidget) this.target;
        widget.albumArt = bitmap;
        widget.updateWidget();
    }
}
