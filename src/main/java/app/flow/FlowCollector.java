/*
 * Contract for a source that pushes its values into a given FlowSink, possibly suspending.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowCollector {

    public abstract Object collect(final FlowSink value, final Continuation continuation);
}
