package app.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.ui2.PlayerQueueSearch;
import home.HomeFragment;
import home.PlayerItemBinder;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectObserver;
import software.pelvivia.android.mpd.data.PlayerQueue;

/**
 * Follows the play queue for one view. Kind 1 refills the queue search list with the queue's
 * current (filtered) contents, kind 2 refreshes the player row of the home screen. Queue events
 * may come from other threads, so the refresh runs on the main thread.
 */
public final class QueueObserver implements MpdObjectObserver, Runnable {
    public final int kind;
    public final Object host;
    public final Object target;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public QueueObserver(int kind, Object host, Object target) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public void onLoadStateChanged(MpdObject object) {
        handler.post(this);
    }

    @Override
    public void onObjectChanged(MpdObject object) {
        handler.post(this);
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                PlayerQueueSearch search = (PlayerQueueSearch) host;
                PlayerQueue queue = search.playerQueue;
                ArrayList<MpdObject> items = search.listAdapter.items;
                // The list is replaced, as when the search started.
                items.clear();
                items.addAll(queue.getList());
                search.listAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                ((HomeFragment) host).updateItemCount((PlayerItemBinder) target, 1);
                break;
            }
        }
    }
}
