/*
 * Non-null wrapper around a c8.d_2 whose equals and hashCode delegate to that value. Handles over
 * equal values therefore match as map or set keys. toString prints getName() of c0_2.K(klass).
 */
package app.types;

import c8.c0_2;
import kotlin.jvm.internal.Intrinsics;

public final class ClassHandle {
    public final c8.d_2 klass;

    public ClassHandle(c8.d_2 klass) {
        Intrinsics.checkNotNullParameter(klass, "klass");
        this.klass = klass;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ClassHandle && Intrinsics.areEqual(this.klass, ((ClassHandle) obj).klass);
    }

    @Override
    public final int hashCode() {
        return this.klass.hashCode();
    }

    @Override
    public final String toString() {
        return c0_2.K(this.klass).getName();
    }
}
