/*
 * Continuation for CoalescingFlowCollector.emit, where sink and value hold the suspended call's
 * state. On resume the value is stored and label's top bit is set. emit is then called again on
 * the owning collector with a null value and this continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {

    public CoalescingFlowCollector sink;

    public Object value;

    public int label;

    public final CoalescingFlowCollector collector;

    public EmitContinuation(final CoalescingFlowCollector collector, final Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
