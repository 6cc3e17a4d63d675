package config;

import java.util.ArrayList;

import app.config.PrefSubscription;

/**
 * The preference subscriptions a screen holds; clear() ends them all.
 */
public final class Subscriptions {
    public final ArrayList<PrefSubscription> items = new ArrayList<>();

    public void add(PrefSubscription subscription) {
        items.add(subscription);
    }

    public void clear() {
        for (PrefSubscription subscription : items) {
            subscription.unsubscribe();
        }
        items.clear();
    }
}
