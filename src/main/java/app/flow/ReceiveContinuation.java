/*
 * Continuation for ProviderConfig.receive, holding the ChannelReceiver local across suspension.
 * When resumed it keeps the incoming value and sets label's top bit. It then calls receive on
 * source again with a null argument and itself, returning that call's result.
 */
package app.flow;

import app.channels.ChannelReceiver;

import app.coroutines.ProviderConfig;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReceiveContinuation extends ContinuationImpl {
    public ChannelReceiver receiver;
    public Object value;
    public int label;
    public final ProviderConfig source;

    public ReceiveContinuation(final ProviderConfig source, Continuation $completion) {
        super($completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return source.receive(null, this);
    }
}
