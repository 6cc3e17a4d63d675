/*
 * Type marker with no state besides a static ClassHandle, built from its own Kotlin class and
 * returned by getDescriptor.
 */
package app.holder;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;
import app.types.TypePlain;

public final class PlainDescriptorHolder implements TypePlain {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(PlainDescriptorHolder.class));

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
