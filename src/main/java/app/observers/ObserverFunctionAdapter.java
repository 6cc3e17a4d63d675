/*
 * Wraps a Kotlin one-argument function as a LiveData Observer: each value passed to onChanged goes
 * straight to that function, and getFunctionDelegate exposes the same function. equals and
 * hashCode use that delegate, so adapters are compared by the function they wrap rather than by
 * identity. The kind field only picks a switch branch, and in every method each branch does the
 * same thing.
 */
package app.observers;

import androidx.lifecycle.Observer;

/**
 * Observer that forwards values to a wrapped function; equality and hash code follow that function.
 */
public final class ObserverFunctionAdapter implements Observer, kotlin.jvm.internal.FunctionAdapter {
    public final int kind;
    public final kotlin.jvm.functions.Function1 function;

    public ObserverFunctionAdapter(kotlin.jvm.functions.Function1 function) {
        // The one-argument constructor fixes kind at 0 and rejects a null function with Kotlin's
        // parameter check before storing it.
        kind = 0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final kotlin.Function getFunctionDelegate() {
        // Each branch returns the same wrapped function, so the delegate that equals compares
        // against does not depend on kind.
        switch (kind) {
            case 0:
                return function;
            case 1:
                return function;
            default:
                return function;
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                {
                    // The value is forwarded unchanged, and whatever the function returns is
                    // discarded.
                    function.invoke(value);
                    return;
                }
            case 1:
                {
                    function.invoke(value);
                    return;
                }
            default:
                {
                    function.invoke(value);
                    return;
                }
        }
    }

    /**
     * Equality depends only on the wrapped function. Two adapters around the same function are
     * equal, so either can be used to remove the other. Any Observer that also implements FunctionAdapter
     * is compared the same way.
     */
    @Override
    public final boolean equals(Object other) {
        switch (kind) {
            case 0:
                {
                    boolean same;
                    // Both interfaces are required. A plain Observer, or a FunctionAdapter that is
                    // not an Observer, is never equal to this adapter.
                    if (other instanceof Observer && other instanceof kotlin.jvm.internal.FunctionAdapter) {
                        Object otherFunction = ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate();
                        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals
                        // on the first argument, so with a non-null function it gives the same
                        // result as the other branches.
                        same = kotlin.jvm.internal.Intrinsics.areEqual(function, otherFunction);
                    } else {
                        same = false;
                    }
                    return same;
                }
            case 1:
                {
                    boolean same;
                    if (other instanceof Observer && other instanceof kotlin.jvm.internal.FunctionAdapter) {
                        Object otherFunction = ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate();
                        same = function.equals(otherFunction);
                    } else {
                        same = false;
                    }
                    return same;
                }
            default:
                {
                    boolean same;
                    if (other instanceof Observer && other instanceof kotlin.jvm.internal.FunctionAdapter) {
                        Object otherFunction = ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate();
                        same = function.equals(otherFunction);
                    } else {
                        same = false;
                    }
                    return same;
                }
        }
    }

    @Override
    public final int hashCode() {
        // Hashing the wrapped function keeps hashCode consistent with equals, so two adapters
        // around one function land in the same hash bucket.
        switch (kind) {
            case 0:
                return function.hashCode();
            case 1:
                return function.hashCode();
            default:
                return function.hashCode();
        }
    }

    /**
     * This constructor lets the caller choose kind, but every kind behaves identically in
     * onChanged, equals and hashCode.
     */
    public ObserverFunctionAdapter(kotlin.jvm.functions.Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }
}
