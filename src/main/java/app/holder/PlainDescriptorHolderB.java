/*
 * Type marker whose getDescriptor hands back the single ClassHandle constructed once from this
 * class's Kotlin class.
 */
package app.holder;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;
import app.types.TypePlainB;

public final class PlainDescriptorHolderB implements TypePlainB {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(PlainDescriptorHolderB.class));

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
