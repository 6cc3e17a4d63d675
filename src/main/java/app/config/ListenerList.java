/*
 * Holds PreferenceObserver handles so they can be released together. The add methods append
 * non-null observers, and clearListeners unsubscribes each one and then empties the list; addAll
 * and clear just forward.
 */
package app.config;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/** Collects observers and unsubscribes them all on {@link #clearListeners()}. */
public final class ListenerList {
    public final ArrayList listeners = new ArrayList();

    public ListenerList() {
    }

    public ListenerList(PreferenceObserver... first) {
        this();
        for (PreferenceObserver it : first) {
            addListener(it);
        }
    }

    public final void addListener(PreferenceObserver listener) {
        // Nulls are rejected on entry, so clearListeners never meets a null element.
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.add(listener);
    }

    public final void addListeners(PreferenceObserver... listeners) {
        for (PreferenceObserver preferenceObserver : listeners) {
            addListener(preferenceObserver);
        }
    }

    /** Unsubscribes every listener, then empties the list. */
    public final void clearListeners() {
        // Each element must be a PrefSubscription, since every one is cast before unsubscribe is
        // called.
        ArrayList list = this.listeners;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((PrefSubscription) ((PreferenceObserver) it.next())).unsubscribe();
        }
        // The clear runs only after every unsubscribe has returned.
        list.clear();
    }

    public final void addAll(PreferenceObserver... listeners) {
        addListeners(listeners);
    }

    public final void clear() {
        clearListeners();
    }
}
