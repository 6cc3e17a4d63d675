/*
 * Type marker whose getDescriptor returns the one ClassHandle created once from this class's
 * Kotlin class.
 */
package app.holder;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;
import app.types.TypeDescriptor;

public final class DescriptorHolder implements TypeDescriptor {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(DescriptorHolder.class));

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
