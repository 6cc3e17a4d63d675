/*
 * Keyed context contract: fold over elements, look up by key, combine with another context, or
 * drop a key.
 */
package app.coroutine;

import functions.ParamWriter;

public interface CoroutineContext {
    Object fold(Object acc, ParamWriter operation);

    ListItem get(InsertionInfo key);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(InsertionInfo key);
}
