/*
 * Drives auto-scrolling of a ListSliderView. While running is true, each run eases speed up toward
 * 1 or down toward minSpeed. It then scrolls the list by a step scaled between stepMin and stepMax
 * and reposts itself with a delay that depends on speed. ListSliderDragOverlay.endDrag stops the
 * loop by clearing running and removing the posted callback.
 */
package app.ui;

import app.common.UserAgent;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.ListSliderView;

public final class AutoScroller implements Runnable {
    public int direction;
    public boolean running = false;
    /**
     * Floor that speed decays toward while not accelerating; the result is also kept at 0 or
     * above.
     */
    public float minSpeed = 0.0f;
    public float speed = 0.0f;
    public boolean accelerating = false;
    public final ListSliderView listSliderView;
    /**
     * Pixel sizes read once from dimension resources; a step is never smaller than stepMin and
     * reaches stepMax at speed 1.
     */
    public final int stepMin;
    public final int stepMax;

    public AutoScroller(ListSliderView listSliderView) {
        this.listSliderView = listSliderView;
        this.stepMin = listSliderView.getResources().getDimensionPixelSize(R.dimen.list_slider_auto_scroll_step_min);
        this.stepMax = listSliderView.getResources().getDimensionPixelSize(R.dimen.list_slider_auto_scroll_step_max);
    }

    @Override
    public final void run() {
        if (this.running) {
            if (this.accelerating) {
                float oldSpeed = this.speed;
                this.speed = Math.min(this.speed = MiscUtilsKt.lerp(1.0f, oldSpeed, 0.1f, oldSpeed), 1.0f);
            } else {
                float oldSpeed = this.speed;
                float minSpeed = this.minSpeed;
                // Moves speed 10% of the way toward minSpeed on each frame, so speed 0.5 with
                // minSpeed 0.1 becomes 0.46.
                this.speed = oldSpeed - (oldSpeed - minSpeed) * 0.1f;
                this.speed = Math.max(this.speed, 0.0f);
            }
            // Step example: stepMin 4, stepMax 24 and speed 0.5 give round(10) + 4 = 14 px, which
            // becomes -14 for direction 2.
            float speed = this.speed;
            int stepMax = this.stepMax;
            int stepMin = this.stepMin;
            // direction 2 scrolls backwards
            int step = (Math.round(speed * (stepMax - stepMin)) + stepMin) * (this.direction == 2 ? -1 : 1);
            ListSliderView listSliderView = this.listSliderView;
            listSliderView.scrollListBy(step);
            // Delay in milliseconds for postDelayed, computed by lerp from the new speed and the
            // constants 40 and 10.
            long delay = (long) MiscUtilsKt.lerp(1.0f, this.speed, 40.0f, 10.0f);
            String userAgent = UserAgent.USER_AGENT;
            listSliderView.postDelayed(this, delay);
            this.running = true;
        }
    }
}
