/*
 * Continuation for UpdatesDatabaseOwner.collect that keeps the suspended call's locals (channel,
 * sink, producer slot, listener holder and value) alive between resumptions. On resume, the
 * incoming result is stored in error and label's top bit is set. collect is then re-entered on
 * owner with a null sink and this continuation.
 */
package app.flow;

import app.listeners.ListenerHolder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    public UpdatesDatabaseOwner channel;
    public FlowSink sink;
    public AtomicSlot producer;
    public ListenerHolder result;
    public Object value;
    public Object error;
    public int label;
    public final UpdatesDatabaseOwner owner;

    public ChannelContinuation(final UpdatesDatabaseOwner owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.error = $result;
        label |= Integer.MIN_VALUE;
        owner.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
