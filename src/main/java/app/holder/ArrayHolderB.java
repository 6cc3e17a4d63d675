/*
 * Type marker whose descriptor is a single ClassHandle made once from its own Kotlin class; it
 * also holds an initially empty, zero-capacity items list.
 */
package app.holder;

import java.util.ArrayList;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;
import app.types.TypeArrayB;

public final class ArrayHolderB implements TypeArrayB {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(ArrayHolderB.class));

    public final ArrayList items = new ArrayList(0);

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
