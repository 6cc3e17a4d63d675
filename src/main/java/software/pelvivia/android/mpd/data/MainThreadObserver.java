/*
 * Delivers MpdObject notifications on the thread that built the observer. Calls that arrive on
 * that thread run onLoaded or onRefreshed directly. Calls from other threads are wrapped in an
 * ObserverNotifier, with kind 0 for load and 1 for change, and posted to a Handler tied to that
 * thread.
 */
package software.pelvivia.android.mpd.data;

import android.os.Handler;
import android.os.Looper;

import app.ui4.TableLogKt;

public abstract class MainThreadObserver implements MpdObjectObserver {

    public final long mainThreadId = Thread.currentThread().getId();
    public final Handler handler;

    public MainThreadObserver() {
        // Only reports construction off the main thread; the no-argument Handler below still binds
        // to the current thread's Looper, which must exist.
        TableLogKt.reportIf("Observer not in main thread",
                Looper.getMainLooper().getThread().getId() != mainThreadId);
        handler = new Handler();
    }

    @Override
    public final void onLoadStateChanged(MpdObject object) {
        if (Thread.currentThread().getId() == mainThreadId) {
            onLoaded(object);
        } else {
            final ObserverNotifier sender =
                    new ObserverNotifier(object, this, 0);
            handler.post(sender);
        }
    }

    @Override
    public final void onObjectChanged(MpdObject object) {
        if (Thread.currentThread().getId() == mainThreadId) {
            onRefreshed(object);
        } else {
            final ObserverNotifier sender =
                    new ObserverNotifier(object, this, 1);
            handler.post(sender);
        }
    }

    public abstract void onLoaded(MpdObject object);

    public void onRefreshed(MpdObject object) {
    }
}
