/*
 * Single-method callback handed the PrefSubscription whose setting changed.
 */
package app.config;

public interface ChangeCallback {
    void onChanged(PrefSubscription sub);
}
