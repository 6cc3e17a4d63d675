package app.callbacks;

import app.ui.GapAnimator;
import software.pelvivia.android.mpd.view.ListSliderView;

/**
 * The drop place of a running queue drag: targetPosition is the list slot the dragged row would
 * drop at (-1 for none), and animator the gap opened there for it.
 */
public final class SliderHelper {
    public final ListSliderView listSliderView;
    public Object animator;
    public int targetPosition = -1;

    public SliderHelper(ListSliderView listSliderView) {
        this.listSliderView = listSliderView;
    }

    /**
     * Moves the gap to position, gapSize high: the open gap closes and a new one opens there.
     * Position -1 only closes it. The same position again changes nothing.
     */
    public void placeGap(int position, int gapSize) {
        if (position == targetPosition) {
            return;
        }
        GapAnimator gap = (GapAnimator) animator;
        if (gap != null) {
            gap.close();
        }
        targetPosition = position;
        if (position != -1) {
            gap = new GapAnimator(position, gapSize, listSliderView, new ServiceController(this));
            animator = gap;
            gap.animateOpen();
        }
    }

    /**
     * The list's rows changed under the drag, or the drag ended: same as placeGap.
     */
    public void updateOffset(int position, int gapSize) {
        placeGap(position, gapSize);
    }
}
