/*
 * Continuation for FlowPipe.reduce, carrying the accumulator and sink between suspensions.
 * invokeSuspend saves the resumed value and sets label's top bit. It then re-enters reduce on pipe
 * with null and this continuation.
 */
package app.flow;

import coroutines.FlowPipe;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReduceContinuation extends ContinuationImpl {

    public Object accumulator;

    public FlowSink sink;

    public Object value;

    public int label;

    public final FlowPipe pipe;

    public ReduceContinuation(final FlowPipe pipe, final Continuation continuation) {
        super(continuation);
        this.pipe = pipe;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        label |= Integer.MIN_VALUE;
        return this.pipe.reduce(null, this);
    }
}
