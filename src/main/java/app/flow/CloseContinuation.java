/*
 * Continuation for the suspending invoke on a Callback, carrying its callback, sink, error,
 * timeout and value across suspension. invokeSuspend saves the resumed value and sets label's top
 * bit. It then calls invoke on collector again with null and this continuation, returning whatever
 * invoke returns.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseContinuation extends ContinuationImpl {
    public Callback callback;
    public FlowSink sink;
    public Throwable error;
    public long timeout;
    public Object value;
    public int label;
    public final Callback collector;

    public CloseContinuation(final Callback flowcollector, Continuation continuation) {
        super(continuation);
        this.collector = flowcollector;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return collector.invoke(null, this);
    }
}
