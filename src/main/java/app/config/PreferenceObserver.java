package app.config;

/**
 * A handle on a preference listener, as returned by AppSettings.subscribe. PrefSubscription is the
 * one kind there is; it is ended with PrefSubscription.unsubscribe.
 */
public interface PreferenceObserver {
}
