/*
 * Lighter continuation for CoalescingFlowCollector.emit that keeps only the resumed result and the
 * label. invokeSuspend saves the result, sets label's top bit and re-enters emit with a null value
 * and this continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CoalescingFlowCollector collector;

    public FlowContinuation(final CoalescingFlowCollector collector, Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        label |= Integer.MIN_VALUE;
        return collector.emit(null, this);
    }
}
