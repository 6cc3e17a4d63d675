/*
 * Watches a MpdRecyclerView's scrolling and judges whether it is moving too fast for list updates.
 * Each onScrolled call schedules the ScrollPoller, which later calls isScrollingFast. That method
 * compares a rate from the RateSampler with the list update speed limit from settings. The
 * constructor registers the watcher on the view, binds it to the view's fast scroller and
 * registers an AdapterObserver, so the adapter must already be set.
 */
package app.ui3;

import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.UserAgent;
import app.config.AppSettings;
import app.favorites.AdapterObserver;
import app.imageloader.DialogHost;
import app.stats.RateSampler;
import app.ui4.TableLogKt;
import software.pelvivia.android.mpd.view.MpdRecyclerView;
import widget.WidgetHelpers;

public final class RecyclerScrollWatcher extends RecyclerView.OnScrollListener {

    /**
     * May be null; while it is, ScrollPoller does nothing with the speed result.
     */
    public DialogHost dialogHost;
    public final MpdRecyclerView recyclerView;
    public final RateSampler samples;
    public final ScrollPoller updater;
    /**
     * Read once in the constructor. It is compared with a per-second rate, or treated specially
     * when it is 0.
     */
    public float speedLimit;
    public boolean scrolling = false;
    public boolean flinging = false;
    public final AdapterObserver adapterObserver;


    public RecyclerScrollWatcher(MpdRecyclerView recyclerView, DialogHost dialogHost) {
        this.recyclerView = recyclerView;
        this.dialogHost = dialogHost;

        String msg = "scroll watcher must have linear layout to work";
        TableLogKt.check(msg, !(recyclerView.getLayoutManager() instanceof LinearLayoutManager));
        this.samples = new RateSampler(2);
        this.updater = new ScrollPoller(this);
        recyclerView.addOnScrollListener(this);

        AppSettings settings = WidgetHelpers.getClient();
        int limit = settings.getListUpdateSpeedLimit();
        this.speedLimit = limit;
        String userAgent = UserAgent.USER_AGENT;

        recyclerView.getFastScroller().binding = this;

        this.adapterObserver  = new AdapterObserver(4, RecyclerScrollWatcher.this);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
            return;
        }
        // Without an adapter the observer cannot be registered, so construction fails here.
        throw new RuntimeException("Must be called after settings an adapter on the recycler view");
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int state) {
        String userAgent = UserAgent.USER_AGENT;
        // State 0 is idle and state 1 is dragging. State 2, settling, leaves scrolling as it was.
        if (state == 0) {
            this.scrolling = false;
        } else if (state == 1) {
            this.scrolling = true;
        }
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        this.updater.schedule();
    }

    public final boolean isScrollingFast() {
        float sum;
        int i;
        int i2;
        long timeMs = (long) 20;
        boolean z = this.scrolling || this.flinging;

        RateSampler sampler = this.samples;
        long now = SystemClock.elapsedRealtime();
        int[] deltas = (int[]) sampler.buckets;
        // advance moves the sampler forward to now, and the returned count bounds the loop below.
        int sampleCount = sampler.advance(now);
        long startTime = 0;
        int i3 = (int) (startTime / timeMs);
        float sum2 = 0.0f;
        // Sum the completed 20 ms buckets of the 50 slot ring
        while (true) {
            i = i3;
            sum = sum2;
            i2 = sampleCount;
            if (i >= i2) {
                break;
            }
            sum2 = sum + ((float) deltas[i % 50]);
            i3 = i + 1;
            sampleCount = i2;
        }
        long msSpan = now - sampler.baseTime;
        // Add the share of the running bucket
        float residue = ((msSpan % timeMs) / 20.0f) * (deltas[i % 50]);
        float sumWithResidue = residue + sum;
        // Clamps the span to at least 20 ms, so a sampler that has only just started does not
        // divide by a tiny time.
        float avgMs = Math.max(timeMs, msSpan);
        // Example: buckets summing 300 over a 500 ms span add no residue, since 500 % 20 is 0.
        // That gives a rate of 0.6 per ms, so r is 600 per second, which is fast against a limit
        // of 500.
        float rate = sumWithResidue / avgMs;

        float r = rate * 1000.0f;
        // With a limit of 0, any recorded drag or fling counts as fast, and so does any positive
        // rate.
        boolean condition = (z && this.speedLimit == 0.0f) || r > this.speedLimit;
        String userAgent = UserAgent.USER_AGENT;

        return condition;
    }
}
