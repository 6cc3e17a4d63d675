package app.types;

import c8.c0_2;
import w7.i_2;

public final class ClassHandle {
    public final c8.d_2 klass;

    public ClassHandle(c8.d_2 klass) {
        i_2.e(klass, "klass");
        this.klass = klass;
    }

    /**
     * Equality and hashCode both depend only on klass, so handles over equal klass values behave
     * as the same map key.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ClassHandle && i_2.a(this.klass, ((ClassHandle) obj).klass);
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
