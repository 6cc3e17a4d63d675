/*
 * Type marker that returns one shared ClassHandle, built once from its own Kotlin class, and owns
 * a list of items that starts empty with zero capacity.
 */
package app.holder;

import java.util.ArrayList;

import kotlin.jvm.internal.Reflection;

import app.types.ClassHandle;
import app.types.TypeArray;

public final class ArrayHolder implements TypeArray {
    public static final ClassHandle descriptor =
            new ClassHandle(Reflection.getOrCreateKotlinClass(ArrayHolder.class));

    public final ArrayList items = new ArrayList(0);

    @Override
    public final ClassHandle getDescriptor() {
        return descriptor;
    }
}
