/*
 * Wraps a failed load as a LoadResult so LoadCoroutine can return either outcome through one type.
 * Two results are equal when their exceptions compare equal through a null-tolerant check, and
 * hashCode and toString both use the wrapped exception.
 */
package app.imageloader;

public final class ErrorResult extends LoadResult {

    public final Throwable exception;

    public ErrorResult(Throwable th) {
        this.exception = th;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorResult)) {
            return false;
        }
        ErrorResult errorResult = (ErrorResult) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.exception, errorResult.exception);
    }

    @Override
    public int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public String toString() {
        return "Error(exception=" + this.exception + ")";
    }
}
