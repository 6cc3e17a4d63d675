/*
 * Continuation for ConnectionResult.drain, keeping its job reference and JobResult between
 * suspensions. invokeSuspend records the resumed value and sets label's top bit. It then re-enters
 * drain with this continuation and returns that call's result.
 */
package app.flow;

import app.jobs.JobResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class DrainContinuation extends ContinuationImpl {
    public Ref.ObjectRef job;
    public JobResult result;
    public Object value;
    public int label;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.value = $result;
        label |= Integer.MIN_VALUE;
        return ConnectionResult.drain(null, this);
    }

    public DrainContinuation(final Continuation completion) {
        super(completion);
    }
}
