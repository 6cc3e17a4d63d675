/*
 * Holds a single atomic reference, initially null, that callers can read and swap.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicSlot {

    public final AtomicReference reference = new AtomicReference(null);
}
