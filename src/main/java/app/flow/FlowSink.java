/*
 * Receiver of emitted values; emit may suspend through the supplied continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowSink {

    Object emit(final Object value, final Continuation continuation);
}
