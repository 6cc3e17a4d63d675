/*
 * A Runnable that MainThreadObserver posts to replay a notification on its own thread. The
 * observer and the object are both weakly held, so if either has been collected before it runs,
 * nothing happens. Kind 0 calls onLoaded, and any other kind calls onRefreshed.
 */
package software.pelvivia.android.mpd.data;

import java.lang.ref.WeakReference;

public final class ObserverNotifier implements Runnable {

    public final WeakReference observerRef;
    public final int kind;
    public final WeakReference targetRef;

    public ObserverNotifier(MpdObject object, MainThreadObserver mainThreadObserver, int kind) {

        this.kind = kind;
        this.targetRef = new WeakReference<>(object);
        this.observerRef = new WeakReference<>(mainThreadObserver);
    }

    @Override
    public final void run() {
        MainThreadObserver observer = (MainThreadObserver) this.observerRef.get();
        if (observer != null) {
            MpdObject object = (MpdObject) this.targetRef.get();
            if (object != null) {
                switch (this.kind) {
                    case 0:
                        observer.onLoaded(object);
                        break;
                    default:
                        observer.onRefreshed(object);
                        break;
                }
            }
        }
    }
}
