/*
 * Wraps a single Waiter in a final field and labels it in toString.
 */
package app.eventbus;

import app.concurrent.Waiter;

public final class WaiterEb {
    public final Waiter waiter;
    public WaiterEb(Waiter waiter) { this.waiter = waiter; }

    @Override
    public final String toString() { return "WaiterEB(" + waiter + ")"; }
}
