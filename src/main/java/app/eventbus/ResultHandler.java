/*
 * Contract for handling a result with a continuation, or failing it.
 */
package app.eventbus;

import kotlin.coroutines.Continuation;

public interface ResultHandler {
    Object handle(Object result, Continuation cont);
    Object fail(Object result);
}
