/*
 * A Result that carries the Throwable of a failed operation. Throwable inherits equals from
 * Object, so two instances are equal only when they hold the same throwable, unless a subclass
 * overrides equals.
 */
package app.ui4;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorResult<T> extends Result<T> {
    public final Throwable throwable;

    public ErrorResult(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final boolean equals(Object object) {
        block3: {
            block2: {
                if (this == object) break block2;
                if (!(object instanceof ErrorResult)) break block3;
                ErrorResult errorResult = (ErrorResult)object;
                if (!Intrinsics.areEqual(this.throwable, errorResult.throwable)) break block3;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.throwable.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(exception=" + this.throwable + ")";
    }
}
