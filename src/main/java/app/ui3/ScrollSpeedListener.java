/*
 * Measures how fast a ListView is being dragged and flushes the MultiCallback when the speed falls
 * below the configured limit. The limit comes from settings, and a subscription to that preference
 * is kept. onScrollStateChanged starts and stops measuring, and onScroll samples the first visible
 * position against elapsed time.
 */
package app.ui3;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.AbsListView;
import android.widget.ListView;

import app.backup.DeferredAction;
import app.callbacks.PreferenceListener;
import app.common.UserAgent;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.ui2.MultiCallback;
import widget.WidgetHelpers;

public final class ScrollSpeedListener implements AbsListView.OnScrollListener {

    public final ListView listView;
    public float speedThreshold;
    public MultiCallback scrollListener;
    public PrefSubscription subscription;

    public long lastEventTime = -1;
    public float lastFirstVisible = -1;
    public boolean scrolling = false;
    public final DeferredAction idleRunnable;
    public final Handler handler = new Handler();


    public ScrollSpeedListener(ListView list, MultiCallback callback) {
        AppSettings settings;
        listView = list;
        listView.setOnScrollListener(this);
        settings = WidgetHelpers.getClient();
        int limit = settings.getListUpdateSpeedLimit();
        String userAgent = UserAgent.USER_AGENT;
        // The setting is divided by 1000 because samples are measured per millisecond. A limit of
        // 20 gives 0.02 items per ms.
        speedThreshold = limit / 1000.0f;
        this.scrollListener = callback;
        this.subscription = settings.createPreference(settings.keys.listUpdateSpeedLimit, new PreferenceListener(12, ScrollSpeedListener.this, settings));
        idleRunnable = new DeferredAction(25, ScrollSpeedListener.this);
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total) {
        String userAgent = UserAgent.USER_AGENT;

        if (!scrolling) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // The first event after a reset only records the time.
        if (lastEventTime == -1) {
            lastEventTime = now;
            return;
        }

        float timeDelta = now - lastEventTime;

        // Sample at most every 100 ms
        if (timeDelta < 100) return;

        float positionDelta = Math.abs(first - lastFirstVisible);

        // A sample with no movement keeps the old timestamp, so the next delta spans the whole
        // still period.
        if (first == lastFirstVisible || lastFirstVisible == -1) {
            // First sample or no movement
            lastFirstVisible = first;
            return;
        }

        float speed = positionDelta / timeDelta;

        lastEventTime = now;
        lastFirstVisible = first;

        // Example: one item in 200 ms is 0.005 per ms, below 0.02, so the callback is flushed.
        // Three items in 100 ms is 0.03, so it is not.
        if (speed < speedThreshold) {
            MultiCallback listener = this.scrollListener;
            if (listener != null) {
                listener.flush();
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        String userAgent = UserAgent.USER_AGENT;

        if (state == 0) {
            // Removing before posting keeps at most one idle action pending, and it runs 100 ms
            // after the latest stop.
            this.handler.removeCallbacks(this.idleRunnable);
            this.handler.postDelayed(this.idleRunnable, 100L);
            this.scrolling = false;
            // Cleared so that the next drag starts its timing from scratch.
            this.lastEventTime = -1L;
        } else if (state == 1) {
            this.scrolling = true;
            // Sets the position baseline when a drag begins. A fling, state 2, changes neither
            // field.
            this.lastFirstVisible = (float) view.getFirstVisiblePosition();
        }
    }

}
