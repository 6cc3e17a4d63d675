/*
 * Adapts a delegate FlowCollector so that each collection passes through a
 * CoalescingFlowCollector. That wrapper holds the downstream sink and a mutable marker that starts
 * as ChannelSymbols.NONE. The delegate collects into the wrapper; a suspension marker from it is
 * passed straight up, and any other outcome becomes Unit.
 */
package app.flow;

import app.channels.ChannelSymbols;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;

public final class CollectorWrapper implements FlowCollector {

    public final FlowCollector delegate;

    public CollectorWrapper(final FlowCollector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object collect(final FlowSink sink, final Continuation continuation) {
        // A fresh marker is created on every collect call, so separate collections never share
        // coalescing state.
        final Ref.ObjectRef markerList = new Ref.ObjectRef();
        markerList.element = ChannelSymbols.NONE;
        final CoalescingFlowCollector coalescingCollector = new CoalescingFlowCollector(this, markerList, sink);
        final Object result = this.delegate.collect(coalescingCollector, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
