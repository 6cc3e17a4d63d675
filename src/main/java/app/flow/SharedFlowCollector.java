/*
 * Exposes an UpdatesDatabaseOwner as a collectable, fusible flow. collect hands the downstream
 * sink to the owner and reports suspension to its caller. buffered decides whether a requested
 * buffering needs a separate BufferedFlow wrapper or can be served by this flow unchanged.
 */
package app.flow;

import app.channels.BufferedFlow;
import app.channels.FlowMarker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.channels.BufferOverflow;

public final class SharedFlowCollector implements SharedFlowSink, FlowCollector, FlowMarker {

    public final UpdatesDatabaseOwner shared;

    public SharedFlowCollector(final UpdatesDatabaseOwner shared) {
        this.shared = shared;
    }

    @Override
    public final FlowCollector buffered(final CoroutineContext context, final int capacity, final BufferOverflow onBufferOverflow) {
        // This flow is returned as is in two cases: capacity 0, 1 or -2 with DROP_OLDEST, or
        // capacity 0 or -3 with SUSPEND. Any other combination is wrapped. For example, capacity 1
        // with DROP_OLDEST returns this, while capacity 64 with SUSPEND yields a BufferedFlow.
        final boolean additionalFusion = ((capacity >= 0 && capacity < 2) || capacity == -2) && onBufferOverflow == BufferOverflow.DROP_OLDEST;
        if (!additionalFusion && !((capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND)) {
            return new BufferedFlow(this, context, capacity, onBufferOverflow);
        }
        return this;
    }

    @Override
    public final Object collect(final FlowSink collector, final Continuation $completion) {
        this.shared.collect(collector, $completion);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
