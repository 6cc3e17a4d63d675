/*
 * Continuation for FlowWrapper.collect, storing the SendSlot local between suspensions. On resume
 * it records the value and sets label's top bit. It then calls collect on channel again with null
 * and this continuation.
 */
package app.flow;

import app.eventbus.SendSlot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendContinuation extends ContinuationImpl {
    public SendSlot sender;
    public Object value;
    public int label;
    public final FlowWrapper channel;

    public SendContinuation(final FlowWrapper channel, ContinuationImpl continuation) {
        super(continuation);
        this.channel = channel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return channel.collect(null, this);
    }
}
