/*
 * Context with no elements, shared through INSTANCE. Folding returns the initial value untouched,
 * get finds nothing and returns null, and minusKey returns itself. plus returns the other context
 * as is, so the empty context adds nothing when combined. Its hash is a fixed 0 and its text form
 * a fixed name.
 */
package app.coroutine;

import java.io.Serializable;

import functions.ParamWriter;
import runtime.Intrinsics;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override 
    public final Object fold(Object initial, ParamWriter operation) {
        return initial;
    }

    @Override 
    public final CoroutineContext minusKey(InsertionInfo key) {
        Intrinsics.e(key, "key");
        return this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override 
    public final CoroutineContext plus(CoroutineContext context) {
        Intrinsics.e(context, "context");
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override 
    public final ListItem get(InsertionInfo key) {
        Intrinsics.e(key, "key");
        return null;
    }
}
