package app.config;

import app.common.UserAgent;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ties one callback to one key of an AppSettings owner until unsubscribe removes it.
 */
public final class PrefSubscription implements PreferenceObserver {
    public final AppSettings owner;
    public final String key;
    /** The live callback, or {@link #pending} once unsubscribed. */
    public ChangeCallback listener;
    public final ChangeCallback pending;

    public PrefSubscription(AppSettings owner, String key, ChangeCallback listener) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.owner = owner;
        this.key = key;
        this.listener = listener;
        Thread.currentThread().getStackTrace();
        // The pending callback does nothing, so a change after unsubscribe is dropped.
        this.pending = sub -> {
        };
    }

    /**
     * Removes this handle from the owner's listeners and swaps the callback
     * for the pending one.
     */
    public final void unsubscribe() {
        AppSettings settings = this.owner;
        // Removal holds the lock of the owner's listener list, so it cannot interleave with other
        // code that holds the same lock.
        synchronized (settings.listeners) {
            settings.listeners.remove(this);
            String userAgent = UserAgent.USER_AGENT;
        }
        // The swap happens after the lock is released, so the handle is already out of the list
        // when its callback changes.
        this.listener = this.pending;
    }
}
