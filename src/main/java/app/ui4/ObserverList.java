/*
 * Keeps a duplicate-free set of listener objects, guarded by the list's own lock, and passes a
 * BaseListener callback to each. The change from empty to non-empty calls the overridable onActive
 * hook, and the change from non-empty to empty calls onInactive.
 */
package app.ui4;

import java.util.ArrayList;

import app.common.UserAgent;
import util.BaseListener;

public class ObserverList {
    public final ArrayList listeners = new ArrayList();

    public final void dispatch(BaseListener callback) {
        ArrayList snapshot;
        synchronized (listeners) {
            // The copy is taken under the lock and the loop runs unlocked, so callbacks can
            // register or unregister without disturbing the iteration.
            snapshot = new ArrayList(listeners);
        }
        for (Object listener : snapshot) {
            callback.dispatch(listener);
        }
    }

    public void onActive() {
        String userAgent = UserAgent.USER_AGENT;
    }

    public void onInactive() {
        String userAgent = UserAgent.USER_AGENT;
    }

    public final void register(Object listener) {
        synchronized (listeners) {
            int size = listeners.size();
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            if (size == 0 && !listeners.isEmpty()) {
                onActive();
            }
        }
    }

    public final void unregister(Object listener) {
        synchronized (listeners) {
            int size = listeners.size();
            listeners.remove(listener);
            if ((size > 0) && listeners.isEmpty()) {
                onInactive();
            }
        }
    }
}
