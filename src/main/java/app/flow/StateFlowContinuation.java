/*
 * Continuation for ConnectionResult.updateState, saving its collector, channel state, buffer and
 * closed flag between suspensions. invokeSuspend records the resumed value and sets label's top
 * bit. It then re-enters updateState with null, null, false and this continuation.
 */
package app.flow;

import app.eventbus.ChannelBuffer;
import app.eventbus.ChannelState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateFlowContinuation extends ContinuationImpl {
    public FlowSink collector;
    public ChannelState state;
    public ChannelBuffer buffer;
    public boolean closed;
    public Object value;
    public int label;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return ConnectionResult.updateState(null, null, false, this);
    }

    public StateFlowContinuation(final Continuation completion) {
        super(completion);
    }
}
