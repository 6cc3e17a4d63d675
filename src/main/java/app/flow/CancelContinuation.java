/*
 * Continuation for the suspending ConnectionResult.cancel call, holding that call's job reference,
 * resumed value and label between suspensions. invokeSuspend stores the result, sets label's top
 * bit and calls cancel again with this continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class CancelContinuation extends ContinuationImpl {
    public Ref.ObjectRef job;
    public Object value;
    public int label;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return ConnectionResult.cancel(null, null, this);
    }

    public CancelContinuation(final Continuation completion) {
        super(completion);
    }
}
