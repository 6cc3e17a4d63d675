/*
 * Adapts a Function1 delegate into a lifecycle Observer, so a function can be registered where an
 * Observer is expected. It also implements FunctionAdapter, and its equality and hash code both
 * follow the delegate. Two wrappers around equal delegates therefore compare equal and hash alike.
 */
package app.favorites;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.FunctionAdapter;

/**
 * Forwards onChanged to the delegate, cast by kind: 0 to PlaylistCallback, 1 to any function, and 2 or any
 * other value to ActionDispatcher. A delegate of the wrong type for its kind throws
 * ClassCastException.
 */
public final class DelegatingObserver implements Observer, FunctionAdapter {

    /**
     * Chooses only the cast applied to the delegate. It is not part of equality.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function1 delegate;

    public DelegatingObserver(kotlin.jvm.functions.Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                ((PlaylistCallback) this.delegate).invoke(value);
                return;
            }
            case 1: {
                this.delegate.invoke(value);
                return;
            }
            case 2: {
                ((ActionDispatcher) this.delegate).invoke(value);
                return;
            }
            default: {
                ((ActionDispatcher) this.delegate).invoke(value);
            }
        }
    }

    /**
     * Equal to any object that is both an Observer and a FunctionAdapter and whose function
     * delegate equals this delegate, whatever that object's kind.
     */
    @Override
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter))
                    return false;
                return ((PlaylistCallback) this.delegate)
                        .equals(((FunctionAdapter) obj).getFunctionDelegate());
            case 1:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter))
                    return false;
                return this.delegate
                        .equals(((FunctionAdapter) obj).getFunctionDelegate());
            case 2:
                if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter))
                    return false;
                return ((ActionDispatcher) this.delegate)
                        .equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
        if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter))
            return false;
        return ((ActionDispatcher) this.delegate)
                .equals(((FunctionAdapter) obj).getFunctionDelegate());
    }

    /**
     * Returns the delegate's hash, which matches equals because both depend only on the delegate.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            case 0:
                return ((PlaylistCallback) this.delegate).hashCode();
            case 1:
                return this.delegate.hashCode();
            case 2:
                return ((ActionDispatcher) this.delegate).hashCode();
        }
        return ((ActionDispatcher) this.delegate).hashCode();
    }

    /**
     * Returns the same delegate for every kind, with no cast.
     */
    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            case 1:
                return this.delegate;
            case 2:
                return this.delegate;
        }
        return this.delegate;
    }
}
