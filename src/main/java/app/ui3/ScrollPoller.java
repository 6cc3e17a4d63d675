/*
 * Coalesces scroll events into polls spaced 100 ms apart on the Handler's thread. schedule counts
 * requests and posts run only once. run asks the watcher whether scrolling is fast and lets the
 * fragment mark visible items seen only when it is slow. It then reposts itself while requests
 * keep arriving.
 */
package app.ui3;

import android.os.Handler;

import app.common.UserAgent;
import app.imageloader.DialogHost;
import app.ui2.TagRecyclerFragment;

public final class ScrollPoller implements Runnable {

    public final RecyclerScrollWatcher watcher;
    public int lastSeen;
    public int requestCount;
    public final Handler handler;
    public boolean posted;

    public ScrollPoller(RecyclerScrollWatcher watcher) {
        this.watcher = watcher;
        this.lastSeen = 0;
        this.requestCount = 0;
        this.posted = false;
        this.handler = new Handler();
    }

    public final void schedule() {
        String userAgent = UserAgent.USER_AGENT;
        this.requestCount++;
        if (!this.posted) {
            // posted takes postDelayed's result, so a failed post leaves the next schedule free to
            // try again.
            this.posted = this.handler.postDelayed(this, 100L);
        }
    }

    @Override
    public final void run() {
        this.posted = false;
        String userAgent = UserAgent.USER_AGENT;

        boolean fast = watcher.isScrollingFast();
        DialogHost host = this.watcher.dialogHost;
        if (host != null) {
            if (!fast) {
                TagRecyclerFragment fragment = (TagRecyclerFragment) host.owner;
                int i = TagRecyclerFragment.INITIAL_STATE;
                boolean hasHeaders = fragment.markVisibleItemsSeen();
                if (hasHeaders) {
                    // When RecyclerScrollWatcher created this poller, the watcher's updater is
                    // this same object. This call then queues the next poll, and the repost check
                    // below finds posted already set.
                    watcher.updater.schedule();
                }
            } else {
                watcher.updater.schedule();
            }
        }
        // Poll again while new scroll events keep arriving
        if (this.lastSeen < this.requestCount && !this.posted) {
            this.posted = this.handler.postDelayed(this, 100L);
        }
        this.lastSeen = this.requestCount;
    }
}
