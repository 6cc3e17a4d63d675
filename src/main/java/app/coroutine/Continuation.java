/*
 * Resumable callback; its context is Kotlin's CoroutineContext, not this package's interface.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {

    CoroutineContext getContext();

    void resumeWith(Object result);
}
