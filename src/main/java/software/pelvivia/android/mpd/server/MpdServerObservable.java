/*
 * Registry of server observers built on the Android Observable. Four shared ConnectionStateEvent
 * instances, one per connection state, are reused for every broadcast. Both broadcast methods hold
 * the observer list's lock and iterate over a copy. A callback that adds or removes observers
 * therefore changes the real list without disturbing the loop in progress.
 */
package software.pelvivia.android.mpd.server;

import android.database.Observable;

import java.util.ArrayList;

public abstract class MpdServerObservable extends Observable<MpdObserver> {
    /**
     * Codes 0 to 3 match the cases in ConnectionStateEvent.bindView.
     */
    public final ConnectionStateEvent connectingEvent = new ConnectionStateEvent(this, 0);

    /**
     * @see #notifyDisconnected()
     */
    public final ConnectionStateEvent disconnectedEvent = new ConnectionStateEvent(this, 1);

    public final ConnectionStateEvent connectedEvent = new ConnectionStateEvent(this, 2);

    public final ConnectionStateEvent connectionFailedEvent = new ConnectionStateEvent(this, 3);

    public MpdServerObservable() {
    }

    public final void notifyConnectionState(final ConnectionState state) {
        synchronized (mObservers) {
            // The copy is taken under the lock, so it reflects the list at the moment of the
            // broadcast.
            for (final MpdObserver observer: new ArrayList<MpdObserver>(mObservers)) {
                observer.onConnectionState(state);
            }
        }
    }

    public final void notifyDisconnected() {
        dispatch(disconnectedEvent);
    }

    /** Dispatch an event to each of the observers. */
    public final void dispatch(ServerEvent event) {
        synchronized (mObservers) {
            for (final MpdObserver observer: new ArrayList<MpdObserver>(mObservers)) {
                event.bindView(observer);
            }
        }
    }

    /**
     * Observable throws IllegalStateException when the observer is already registered; that is
     * swallowed so repeated adds are harmless, while a null observer still throws.
     */
    public void addObserver(final MpdObserver observer) {
        try {
            super.registerObserver(observer);
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Removing an observer that is not registered is likewise ignored instead of throwing.
     */
    public void removeObserver(final MpdObserver observer) {
        try {
            super.unregisterObserver(observer);
        } catch (IllegalStateException ex) {
        }
    }
}
