/*
 * Forwards item long clicks to an optional delegate only while the slider is not tracking, ending
 * tracking before the delegate is called.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import software.pelvivia.android.mpd.view.ListSliderView;

public final class LongClickForwarder implements AdapterView.OnItemLongClickListener {
    public final ListSliderView listSliderView;
    /**
     * While null, every long click returns false and is left unconsumed.
     */
    public AdapterView.OnItemLongClickListener delegate;

    public LongClickForwarder(ListSliderView listSliderView) {
        this.listSliderView = listSliderView;
    }

    @Override public final boolean onItemLongClick(AdapterView adapterView, View itemView, int position, long id) {
        if (this.delegate != null) {
            ListSliderView listSliderView = this.listSliderView;
            if (!listSliderView.tracking) {
                listSliderView.endTracking(false);
                boolean longClickHandled = this.delegate.onItemLongClick(adapterView, itemView, position, id);
                if (longClickHandled) {
                    // A handled long click turns off the gesture listener's scrolling for the rest of the gesture.
                    listSliderView.gestureListener.scrollEnabled = false;
                }
                // The delegate's result is returned as is; true consumes the long click.
                return longClickHandled;
            }
        }
        return false;
    }
}
